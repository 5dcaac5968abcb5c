package com.jalberen.utils.upload.exception;

/***
 * 类描述:  阿里云上传的异常类。
 * 保存 ClientException 或 ServiceException。
 */
public class AliYunUploadException extends Exception {

    /**
     * Holds the ClientException or ServiceException from the upload. It is not the cause, so
     * getMessage does not read it.
     */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    private Exception exception;


    public AliYunUploadException() {
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public AliYunUploadException(String detailMessage) {
        // The prefix appears in getMessage; there is no cause here, so the cause is not prepended.
        super("[AliYunUploadException messge]: " + detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public AliYunUploadException(Throwable throwable) {
        // With this constructor, super.getMessage() is the cause's toString(), so getMessage shows
        // the cause's message twice in different forms.
        super(throwable);
    }


    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Prepends the cause's message on its own line.
        if (getCause() != null) {
            message = getCause().getMessage() + '\n' + message;
        }
        return message;
    }
}
