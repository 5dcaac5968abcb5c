/*
 * Rewrites live-stream play addresses so they point at edge node IPs fetched by two lookup
 * requests. initSpeedWangSuIp and initSpeedQiniuIp return at once, and their success callbacks
 * fill the static wangsuNodeIp array and qiniuNodeIp list. getSpeedPath and changVideoLine read
 * those fields later, so until a callback has succeeded they return the path unchanged or an empty
 * string. getIPAddress supplies the device address sent with the initSpeedQiniuIp request, and
 * changeVideoLine swaps the host of any path for a given IP.
 */
package com.lib.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtmpUrlUtils {
    public static final String GET_WANGSU_SPEED_IP = "https://sdkoptedge.chinanetcenter.com";
    public static final String GET_QINIU_SPEED_IP =
            "https://pili-ipswitch.qiniuapi.com/v1/query/play?stream=rtmp://video-rtmp.qn.streamhost.example/live/";
    /**
     * Filled only by the initSpeedQiniuIp callback, in response order; an item with no "ip" key
     * adds an empty string.
     */
    public static List<String> qiniuNodeIp = new ArrayList<>();
    /**
     * Null until the first non-empty initSpeedWangSuIp response arrives; each line of that
     * response becomes one entry.
     */
    public static String[] wangsuNodeIp;

    public static String QNIU_PATH_HOST = "live-rtmp.qn.streamhost.example";
    public static String WANGSU_PATH_HOST = "videodownrtmpws.streamhost.example/live";

    /**
     * A path not on WANGSU_PATH_HOST, or one passed in before any node list has arrived, comes
     * back untouched.
     */
    public static String getSpeedPath( String localpath ) {
        if ( isWangSuPath( localpath ) ) {
            if ( wangsuNodeIp != null && wangsuNodeIp.length > 0 ) {
                localpath = localpath.replace( "rtmp://" + WANGSU_PATH_HOST + ":1935",
                        "https://" + wangsuNodeIp[ 0 ] );
                StringBuffer sb = new StringBuffer();
                sb.append( localpath );
                sb.append( ".flv" ).append( "?wsHost=" ).append( WANGSU_PATH_HOST );
                localpath = sb.toString();
            }
        }

        return localpath;
    }

    /**
     * This is a plain substring test, so the host may appear anywhere in the path, not just after
     * the scheme.
     */
    public static boolean isWangSuPath( String localpath ) {
        if ( localpath.contains( WANGSU_PATH_HOST ) ) {
            return true;
        }
        return false;
    }

    /**
     * The method returns before the response arrives. A failed or empty response leaves the
     * previous array in place.
     */
    public static void initSpeedWangSuIp() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.addHeader( "WS_URL", WANGSU_PATH_HOST );
        httpClient.addHeader( "WS_RETIP_NUM", "2" );
        httpClient.addHeader( "WS_URL_TYPE", "1" );
        // The lookup goes where the live setting (jalberen.live.url) points, like the module's other
        // requests.
        httpClient.get( NSAsyncHttpClient.liveUrl( GET_WANGSU_SPEED_IP ), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
                Log.e( "NineShowRtmp", "initSpeedWangSuIp onFailure  result " + responseString );
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers, String responseString ) {
                if ( !TextUtils.isEmpty( responseString ) ) {
                    Log.e( "NineShowRtmp", "initSpeedWangSuIp onSuccess " + responseString );
                    wangsuNodeIp = responseString.split( "\n" );
                }
            }
        } );
    }

    public static void initSpeedQiniuIp() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put( "video_flow", 666 );
        // When there is no usable network, getIPAddress returns an empty string, and that value is
        // sent as it is.
        params.put( "clientIP", getIPAddress( NsApp.applicationContext ) );
        // The current time makes each request's query string distinct.
        params.put( "v", System.currentTimeMillis() );
        client.get( GET_QINIU_SPEED_IP, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
                Log.e( "NineShowRtmp", "initSpeedQiniuIp onFailure  result " + responseString );
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers, String responseString ) {
                if ( !TextUtils.isEmpty( responseString ) ) {
                    Log.e( "NineShowRtmp", "initSpeedQiniuIp onSuccess " + responseString );
                    try {
                        JSONObject json = new JSONObject( responseString );
                        JSONArray jsonArr = json.optJSONArray( "items" );
                        if ( jsonArr != null && jsonArr.length() > 0 ) {
                            // The list is cleared only once a non-empty items array arrives, so a
                            // failed, malformed or empty response keeps the previous nodes.
                            qiniuNodeIp.clear();
                            for ( int i = 0; i < jsonArr.length(); i++ ) {
                                JSONObject obj = (JSONObject) jsonArr.get( i );
                                String ip = obj.optString( "ip" );
                                qiniuNodeIp.add( ip );
                            }
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            }
        } );
    }

    /**
     * 切换 直播流 线路
     * @param speedLinetype 1 为七牛, 2 为网宿
     * @param position 线路序号, 从 1 开始
     * @param startName 流名称
     * @param speedPath 域名, 为空时使用默认域名
     * @return 新的播放地址, 无可用线路时为空串
     */
    public static String changVideoLine( int speedLinetype, int position, String startName, String speedPath ) {

        String newVideoPlayUrl = "";
        int index = position - 1;

        switch( speedLinetype ) {
        case 1: {
            if ( index < qiniuNodeIp.size() ) {
                String ip = qiniuNodeIp.get( index );
                if(TextUtils.isEmpty(speedPath)){
                    newVideoPlayUrl = "rtmp://" + ip + "/live/" + startName + "&domain=video-rtmp.qn.streamhost.example";
                } else {
                    newVideoPlayUrl = "rtmp://" + ip + "/live/" + startName + "&domain=" + speedPath;
                }

            }
            break;
        }
        case 2: {
            // The null check is needed because wangsuNodeIp stays null until its lookup succeeds,
            // whereas qiniuNodeIp starts as an empty list.
            if ( wangsuNodeIp != null && index < wangsuNodeIp.length ) {
                String ip = wangsuNodeIp[ index ];
                if(TextUtils.isEmpty(speedPath)){
                    newVideoPlayUrl = "rtmp://" + ip + "/live/" + startName + "&wsHost=videodownrtmpws.streamhost.example";
                }else {
                    newVideoPlayUrl = "rtmp://" + ip + "/live/" + startName + "&wsHost=" + speedPath;
                }

            }
            break;
        }
        default: {
            break;
        }
        }

        return newVideoPlayUrl;
    }

    public static String getIPAddress( Context context ) {
        // Returns "" when no network is connected or when the active network is neither mobile nor
        // Wi-Fi.
        NetworkInfo info = ( (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ) )
                .getActiveNetworkInfo();
        if ( info != null && info.isConnected() ) {
            if ( info.getType() == ConnectivityManager.TYPE_MOBILE ) {//当前使用2G/3G/4G网络
                try {
                    for ( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                            en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for ( Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                                enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Returns the first non-loopback IPv4 address across all interfaces in
                            // enumeration order, which need not belong to the mobile interface. If
                            // none is found, control falls through to the final empty string.
                            if ( !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address ) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch ( SocketException e ) {
                    e.printStackTrace();
                }

            } else if ( info.getType() == ConnectivityManager.TYPE_WIFI ) {//当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ipAddress = intIP2StringIP( wifiInfo.getIpAddress() );//得到IPV4地址
                return ipAddress;
            }
        } else {
            //当前无网络连接
            return "";
        }
        return "";
    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param ip int 类型的 IP
     * @return 点分形式的 IP
     */
    public static String intIP2StringIP( int ip ) {
        return ( ip & 0xFF ) + "." + ( ( ip >> 8 ) & 0xFF ) + "." + ( ( ip >> 16 ) & 0xFF ) + "." + ( ip >> 24 & 0xFF );
    }

    public static String changeVideoLine( String path , String ip){
        // A null or empty path is returned unchanged.
        if(TextUtils.isEmpty( path )){
            return path;
        }
        // 从 "//" 之后到 "com" 结尾的主机部分
        String oldIp = path.substring( path.indexOf( "//" ) + 2, path.indexOf( "com:" ) + 3 );
        String newPath = path.replaceFirst( oldIp, ip );
        return newPath;
    }

}
