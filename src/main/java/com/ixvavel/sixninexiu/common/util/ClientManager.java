/*
 * Owns the single chat socket. connect starts a daemon thread that opens the socket, sends the
 * login line, then reads lines until the stream ends or fails. A generation counter, bumped by
 * connect and close, lets a stale reader thread notice it has been replaced and exit without
 * reporting. send may be called from any thread, and close reports onDisconnected(true) to the
 * last listener.
 */
package com.ixvavel.sixninexiu.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 聊天服务器连接（整个模块只有一条）。协议是按行的 JSON：每行一条，UTF-8，
 * 客户端发送命令（{"cmd":"login"...}、{"cmd":"chat"...} 等），服务器发回命令应答（带 "cmd"）
 * 或聊天消息（带 "msgId"）。连接和读取在后台线程，收到的行交给 Listener（在读取线程上）。
 */
public class ClientManager {

	/** 连接的事件，在后台线程上回调。 */
	public interface Listener {
		void onConnected();

		void onLine(String line);

		/** 连接失败或断开；byClient 为 true 表示是本地主动关闭。 */
		void onDisconnected(boolean byClient);
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int CONNECT_TIMEOUT = 8000;

	private static ClientManager instance;

	private Socket mSocket;
	private OutputStream mOut;
	private Listener mListener;
	/**
	 * Incremented under the lock on each connect or close. Each reader thread keeps the value it
	 * started with and stops acting once the two differ.
	 */
	private int mGeneration;

	private ClientManager() {
	}

	public static synchronized ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager();
		}
		return instance;
	}

	/**
	 * 关闭旧连接，连到 host:port，连上后先发 firstLine（登录命令）。
	 */
	public synchronized void connect(final String host, final int port, final String firstLine, final Listener listener) {
		// Closing first makes the old reader's readLine fail; by then its generation is stale, so
		// it reports nothing.
		closeLocked();
		mListener = listener;
		final int generation = ++mGeneration;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					synchronized (ClientManager.this) {
						// A connect or close issued while this socket was opening wins: the late
						// socket is closed and dropped without callbacks.
						if (generation != mGeneration) {
							socket.close();
							return;
						}
						mSocket = socket;
						mOut = socket.getOutputStream();
					}
					listener.onConnected();
					// Sent after onConnected returns, so the listener can get ready before the
					// login line goes out. A failed send just returns false, and the read loop
					// still starts.
					send(firstLine);
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
					String line;
					while ((line = in.readLine()) != null) {
						// Checked after each line, so a replaced connection delivers nothing more.
						if (generation != mGeneration) {
							return;
						}
						if (line.trim().length() > 0) {
							listener.onLine(line);
						}
					}
					// End of stream means the server closed the connection; it is reported with
					// byClient false.
					disconnected(generation, listener, false);
				} catch (IOException e) {
					NSLog.e("ClientManager", "chat connection " + host + ":" + port + " ended: " + e);
					disconnected(generation, listener, false);
				}
			}
		}, "nslive-chat");
		thread.setDaemon(true);
		thread.start();
	}

	private void disconnected(int generation, Listener listener, boolean byClient) {
		synchronized (this) {
			if (generation != mGeneration) {
				return;
			}
			closeLocked();
		}
		// Called outside the lock, so the listener can call back into this class without
		// deadlocking.
		listener.onDisconnected(byClient);
	}

	/**
	 * 发送一行；没有连接时返回 false。
	 */
	public boolean send(String line) {
		OutputStream out;
		synchronized (this) {
			out = mOut;
		}
		if (out == null) {
			return false;
		}
		try {
			// Locks the stream so lines sent from different threads are not interleaved.
			synchronized (out) {
				out.write((line + "\n").getBytes(UTF8));
				out.flush();
			}
			return true;
		} catch (IOException e) {
			NSLog.e("ClientManager", "send failed: " + e);
			return false;
		}
	}

	public synchronized boolean isConnected() {
		return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
	}

	/**
	 * 主动断开（离开直播间）。
	 */
	public void close() {
		Listener listener;
		synchronized (this) {
			listener = mListener;
			// Bumping the generation first makes the reader ignore the error caused by closing its
			// socket, so only this call reports, with byClient true.
			mGeneration++;
			closeLocked();
			mListener = null;
		}
		if (listener != null) {
			listener.onDisconnected(true);
		}
	}

	private void closeLocked() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ignored) {
				// nothing to do
			}
		}
		mSocket = null;
		mOut = null;
	}
}
