package com.belrerio.android.browser.c2dm;

import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Reads from the service connection and passes each non-empty decoded chunk to
 * handleIncomingMessage. It stops on a caught exception, with no channel or at
 * end of stream, or after halt().
 */
final class CloudReceiverThread extends Thread {
	final CloudPlusService service;
	private boolean running = false;
	
	CloudReceiverThread(CloudPlusService outerService) {
		super();
		
		service = outerService;
	}
	
	/**
	 * The byte argument only selects this constructor; its value is ignored.
	 */
	CloudReceiverThread(CloudPlusService outerService, byte unused) {
		this(outerService);
	}
	
	public void halt() {
		this.running = false;
	}
	
	@Override
	public void run() {
		this.running = true;
		
		if (CloudPlusService.useSocket == false) {
			int numRead = 0;
			try {
				service.readByteBuffer.clear();
				while (true == this.running) {
					// flip limits decoding to the bytes kept from the last pass and those of this
					// read. With no channel or at end of stream the loop ends.
					if (null != service.channel) {
						numRead = service.channel
							.read(service.readByteBuffer);
					} else {
						break;
					}
					if (numRead < 0) {
						break;
					}
					service.readByteBuffer.flip();
					final String charset = "UTF-8";
					final Charset responseCharset = Charset.forName(charset);
					// Malformed input throws CharacterCodingException and ends the thread; the bytes
					// of a character split across two reads stay in the buffer for the next pass.
					final CharsetDecoder responseCharsetDecoder = responseCharset
						.newDecoder();
					final CharBuffer responseCharBuffer = CharBuffer.allocate(
						(int) (service.readByteBuffer.remaining()
							* responseCharsetDecoder.maxCharsPerByte()) + 1);
					final CoderResult coderResult = responseCharsetDecoder
						.decode(service.readByteBuffer, responseCharBuffer, false);
					if (coderResult.isError()) {
						coderResult.throwException();
					}
					responseCharBuffer.flip();
					service.readByteBuffer.compact();
					final String receiveStr = responseCharBuffer.toString();
					final int length = receiveStr.length();
					if (length > 0) {
						final String successLog =
							"func[run] : Receive the"
							+ " message of [" + numRead
							+ "] bytes from the cloud"
							+ " server in socket channel:"
							+ " [" + receiveStr + "]"
							+ "[" + length + "].";
						BrowserUtils.noOp();
						CloudPlusService.parseRespMsg(
							service, receiveStr);
					}
				}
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
					// At end of stream read returns -1, and the String constructor then throws
					// IndexOutOfBoundsException, caught below, which ends the loop.
					final int numRead = service.inputStream
						.read(service.readBuffer);
					final String receiveStr =
						new String(service.readBuffer, 0,
							numRead, "UTF-8");
					final int length = receiveStr.length();
					if (length > 0) {
						final String successLog =
							"func[run] : Receive the"
							+ " message of [" + numRead
							+ "] bytes from the cloud"
							+ " server in socket:"
							+ " [" + receiveStr + "]"
							+ "[" + length + "].";
						BrowserUtils.noOp();
						CloudPlusService.parseRespMsg(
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
