package galvalin.com.ttslibrary.share.QqZoneShare;

/**
 * Intent: QQ空间分享
 * <p>
 * 备注：暂不支持
 * <p>
 */
public interface QqZoneShareOption {
}
