/*
 * Uploads exactly as the simple handler does, because its post-upload hook only delegates to the
 * parent.
 */
package com.jalberen.utils.upload.imp.upload.record;

import com.jalberen.utils.upload.imp.upload.core.SimpleAliYunUploadHandler;

/**
 * @ClassName: RecordAliYunUploadHandler
 * @Description: 记录的文件上传
 */
public class RecordAliYunUploadHandler extends SimpleAliYunUploadHandler {


    @Override
    public void otherHander() {
        super.otherHander();
    }
}
