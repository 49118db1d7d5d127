/*
 * Runs the receive loop in one of two modes, chosen once per run by the static useProxySocket
 * flag. Without the proxy socket it reads the socket of socketChannel into readChunk and splits
 * each decoded chunk at every "HTTP/1.1 " marker. With it, it reads service.inputStream into
 * receiveBuffer and parses each chunk whole. Both modes check the running flag, which halt()
 * clears, so the loop stops at the next check after the current read returns.
 */
package com.belrerio.android.browser.c2dm;

import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.CharacterCodingException;

/**
 * Reads from the service connection and passes each response of every non-empty chunk to parseRespMsg. It
 * stops at end of stream, on a caught exception, or after halt().
 */
final class TiantianReceiverThread extends Thread {
	final TiantianCloudService service;
	private boolean running = false;
	
	TiantianReceiverThread(TiantianCloudService outerService) {
		super();
		
		service = outerService;
	}
	
	TiantianReceiverThread(TiantianCloudService outerService, byte unused) {
		this(outerService);
	}
	
	public void halt() {
		this.running = false;
	}
	
	@Override
	public void run() {
		this.running = true;
		
		if (TiantianCloudService.useProxySocket == false) {
			InputStream inputStream = null;
			
			try {
				// With no socketChannel the stream stays null, the loop never runs and the thread
				// ends at once.
				if (null != service.socketChannel) {
					final Socket socket = service.socketChannel.socket();
					inputStream = socket.getInputStream();
				}
				while (true == this.running && inputStream != null) {
					final int numRead = inputStream.read(
						service.readChunk);
					if (-1 == numRead) {
						break;
					}
					// Each read is decoded on its own, so a UTF-8 character split between two
					// reads comes out as replacement characters.
					final String receiveStr =
						new String(service.readChunk, 0, numRead, "UTF-8");
					// The string is built before this check; a zero-byte read decodes to an empty
					// string and is skipped.
					if (numRead > 0) {
						final String successLog =
							"func[run] : Receive the"
							+ " message of [" + numRead
							+ "] bytes from the C2DM"
							+ " server in socket channel:"
							+ " [" + receiveStr + "].";
						BrowserUtils.noOp();
						// One read can hold several responses (a reply and a push); each is parsed.
						for (String response : receiveStr.split("(?=HTTP/1\\.1 )")) {
							TiantianCloudService.parseRespMsg(service, response);
						}
					}
				}
			} catch (NullPointerException e) {
				// Every caught exception only prints its trace and lets run() return; no reconnect
				// starts here.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (CharacterCodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NotYetConnectedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				while (true == this.running) {
					final int numRead = service.inputStream
						.read(service.receiveBuffer);
					// At end of stream read returns -1, the String constructor then throws
					// IndexOutOfBoundsException, and the catch below ends the thread.
					final String receiveStr =
						new String(service.receiveBuffer, 0,
							numRead, "UTF-8");
					final int length = receiveStr.length();
					if (length > 0) {
						final String successLog =
							"func[run] : Receive the"
							+ " message of [" + numRead
							+ "] bytes from the C2DM"
							+ " server in socket:"
							+ " [" + receiveStr + "]"
							+ "[" + length + "].";
						BrowserUtils.noOp();
						TiantianCloudService.parseRespMsg(
							service, receiveStr);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}
}
