/*
 * Buffers incoming gift chat messages and hands them one at a time to a UI Handler, using two
 * background Looper threads. The handler thread takes messages posted by handlerMsg and files them
 * into a shared main queue or into a per-key continuation queue held in an LRU cache. The
 * dispatcher thread answers down or up requests from dispatcherMsgTo by taking the next message
 * for a key and posting it to the UI Handler. initDispatcher must run first to set the UI Handler
 * and start both threads; releaseData stops them and empties the queues.
 */
package com.ixvavel.sixninexiu.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物消息分发
 *         1、接收到聊天消息总控制
 *         2、分发消息至礼物显示控制
 *
 */

public class LiveGiftMsgDispatcher {
    /**
     * Held by both worker threads whenever they file or take a message, so the main queue and the
     * continuation queues change together.
     */
    private static final Object sPoolSync = new Object();

    public static LiveGiftMsgDispatcher instance;

    private MsgDispatcherTask mMsgDispatcherTask;

    private MsgHandlerTask mHandlerMsgTask;

    private Handler mDispatcherHandler;

    /**
     * Main queue: a message lands here when no continuation queue exists for its key, including
     * the first message of a group.
     */
    private LinkedBlockingQueue<ChatMessage> msgQueue;

    /**
     * A queue exists only after a group message with that key has been seen; later messages with
     * the key go into it instead of msgQueue.
     */
    private LruCache<String, LinkedBlockingQueue<ChatMessage>> continuateQueues;

    /**
     * 消息缓存queue，最多可缓存的queue数量
     */
    public static final int CONTINU_QUEUES_MAX_SIZE = 0x001E;

    /**
     * 消息分发
     */
    public static final int MESSAGE_GIFT_VIEW_DOWN = 0xf46;

    public static final int MESSAGE_GIFT_VIEW_UP = 0xf47;

    public static final int MSG_WHAT_HANDLER_CHATMSG = 0x65;

    public static final int MSG_WHAT_DISPATCHER_CHATMSG = 0x66;

    /**
     * 移除消息queue
     */
    public static final int MSG_WHAT_HANDLER_REMOVE_QUE = 0x67;

    private LiveGiftMsgDispatcher() {
        mDispatcherHandler = null;
        mHandlerMsgTask = null;
        msgQueue = new LinkedBlockingQueue<>();
        // LruCache counts each entry as size one by default, so at most 30 keys keep their queues.
        // Adding a 31st evicts the least recently used key together with any messages still in its
        // queue.
        continuateQueues = new LruCache<>(CONTINU_QUEUES_MAX_SIZE);
    }

    public static LiveGiftMsgDispatcher getInstance() {
        if (instance == null) {
            instance = new LiveGiftMsgDispatcher();
        }
        return instance;
    }

    private void startDispatcherTask() {
        initHandlerMsgTask();
        initMsgDispatcherTask();
    }

    private void initHandlerMsgTask() {
        mHandlerMsgTask = new MsgHandlerTask();
        // mHandler is assigned inside run, after this thread's Looper is prepared.
        new Thread(mHandlerMsgTask).start();
    }

    private void initMsgDispatcherTask() {
        mMsgDispatcherTask = new MsgDispatcherTask();
        new Thread(mMsgDispatcherTask).start();
    }

    /**
     * Pending messages are removed, each task's Looper is quit and the references cleared.
     */
    private void stopDispatcherTask() {
        if (mMsgDispatcherTask != null) {
            mMsgDispatcherTask.mHandler.removeCallbacksAndMessages(null);
            mMsgDispatcherTask.mHandler.getLooper().quit();
            mMsgDispatcherTask = null;
        }
        if (mHandlerMsgTask != null) {
            mHandlerMsgTask.mHandler.removeCallbacksAndMessages(null);
            mHandlerMsgTask.mHandler.getLooper().quit();
            mHandlerMsgTask = null;
        }
    }

    /**
     * 消息处理
     *
     * @param chatMessage
     */
    public void handlerMsg(ChatMessage chatMessage) {
        if (mHandlerMsgTask != null) {
            if (mHandlerMsgTask.mHandler != null) {
                Message msg = mHandlerMsgTask.mHandler.obtainMessage();
                msg.what = MSG_WHAT_HANDLER_CHATMSG;
                msg.obj = chatMessage;
                mHandlerMsgTask.mHandler.sendMessage(msg);
            }
        } else {
            initHandlerMsgTask();
        }
    }

    /**
     * 移除消息queue
     *
     * @param key
     */
    public void removeQueWithKey(String key) {
        if (mHandlerMsgTask != null) {
            if (mHandlerMsgTask.mHandler != null) {
                Message msg = mHandlerMsgTask.mHandler.obtainMessage();
                msg.what = MSG_WHAT_HANDLER_REMOVE_QUE;
                msg.obj = key;
                mHandlerMsgTask.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 分发消息
     * Message obj 传递的数据，用于分发到该处显示
     *
     * @param what MESSAGE_GIFT_VIEW_DOWN 或 MESSAGE_GIFT_VIEW_UP
     * @param key
     */
    public void dispatcherMsgTo(int what, String key) {
        if (mMsgDispatcherTask != null) {
            if (mMsgDispatcherTask.mHandler != null) {
                Message msg = mMsgDispatcherTask.mHandler.obtainMessage();
                msg.what = what;
                msg.obj = key;
                mMsgDispatcherTask.mHandler.sendMessage(msg);
            }
        } else {
            initMsgDispatcherTask();
        }
    }

    /**
     * 从queue中获取一条buffer
     *
     * @return
     */
    private ChatMessage obtainChatMessage(String key) {
        // A non-empty key first drains its continuation queue. The next main-queue message comes
        // out only when that queue is missing or empty, and null is returned when both are empty.
        synchronized (sPoolSync) {
            if (TextUtils.isEmpty(key)) {
                return msgQueue.poll();
            } else {
                ChatMessage result = getMsgFromGroup(key);
                if (result != null) {
                    return result;
                }
            }
            return msgQueue.poll();
        }
    }

    /**
     * 生成消息队列的key
     *
     * @param chatMessage
     * @return
     */
    public String makeMsgKey(ChatMessage chatMessage) {
        if (chatMessage != null) {
            StringBuffer sb = new StringBuffer();
            // The key is uid followed directly by streamerId; e.g. uid 12 and streamerId 34 give
            // the key 1234.
            sb.append(chatMessage.getUid()).append(chatMessage.getStreamerId());
            return sb.toString();
        }
        return null;
    }

    /**
     * 从key对应的连续消息queue中取出一条消息
     *
     * @param key
     * @return
     */
    public ChatMessage getMsgFromGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        LinkedBlockingQueue<ChatMessage> queue = continuateQueues.get(key);
        if (queue != null) {
            return queue.poll();
        }
        return null;
    }


    /**
     * The given Handler receives each dispatched ChatMessage as msg.obj, with what set to the down
     * or up request code that was passed to dispatcherMsgTo.
     */
    public void initDispatcher(Handler uiHandler) {
        this.mDispatcherHandler = uiHandler;
        startDispatcherTask();
    }

    public void releaseData() {
        // The threads are stopped before the queues are emptied; the UI Handler also drops any
        // message already posted but not yet handled.
        stopDispatcherTask();
        if (mDispatcherHandler != null) {
            mDispatcherHandler.removeCallbacksAndMessages(null);
        }
        msgQueue.clear();
        continuateQueues.evictAll();
    }

    /**
     * 取出待显示的消息并发送到主线程
     */
    public class MsgDispatcherTask implements Runnable {
        private Handler mHandler;

        public MsgDispatcherTask() {
        }

        @Override
        public void run() {
            // prepare binds a Looper to this thread, so the Handler created next runs
            // handleMessage here; loop then blocks until stopDispatcherTask quits it.
            Looper.prepare();
            mHandler = new Handler() {
                private String downKey = null;

                private String upKey = null;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_GIFT_VIEW_DOWN:
                            downKey = (String) msg.obj;
                            NSLog.i("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN" + "   downKey = " + downKey);
                            // Takes the next message for the key, falling back to the main queue;
                            // msgDown is null when nothing is waiting, and that null is still
                            // posted.
                            ChatMessage msgDown = obtainChatMessage(downKey);
                            sendMsgToMainThread(msgDown, MESSAGE_GIFT_VIEW_DOWN);

                            break;
                        case MESSAGE_GIFT_VIEW_UP:
                            upKey = (String) msg.obj;
                            NSLog.i("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP" + "   upKey = " + upKey);
                            ChatMessage msgUp = obtainChatMessage(upKey);
                            sendMsgToMainThread(msgUp, MESSAGE_GIFT_VIEW_UP);

                            break;
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }

        private void sendMsgToMainThread(ChatMessage chatMessage, int msgWhat) {
            // Nothing is posted until initDispatcher has set the UI Handler.
            if (mDispatcherHandler != null) {
                Message msg = mDispatcherHandler.obtainMessage();
                msg.what = msgWhat;
                msg.obj = chatMessage;
                mDispatcherHandler.sendMessage(msg);
            }
        }
    }

    public class MsgHandlerTask implements Runnable {
        public Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_WHAT_HANDLER_CHATMSG:
                            synchronized (sPoolSync) {
                                ChatMessage message = (ChatMessage) msg.obj;
                                try {
                                    // Example: a message with isGroup 1 and no queue under its key
                                    // creates an empty queue, and the message itself goes to
                                    // msgQueue. The next message with that key finds the queue and
                                    // is put there, ready for obtainChatMessage with that key.
                                    LinkedBlockingQueue<ChatMessage> queue = continuateQueues.get(makeMsgKey(message));
                                    if (queue != null) {
                                        queue.put(message);
                                    } else {
                                        if (message.getIsGroup() == 1) {
                                            LinkedBlockingQueue<ChatMessage> queue2 = new LinkedBlockingQueue<>();
                                            continuateQueues.put(makeMsgKey(message), queue2);
                                        }
                                        msgQueue.put(message);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case MSG_WHAT_HANDLER_REMOVE_QUE:
                            synchronized (sPoolSync) {
                                String key2Remove = (String) msg.obj;
                                NSLog.i("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE" + "   Key = " + key2Remove);
                                // Dropping the key discards any messages still queued under it,
                                // and the next group message with that key starts a fresh queue.
                                continuateQueues.remove(key2Remove);
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }

    }

}
