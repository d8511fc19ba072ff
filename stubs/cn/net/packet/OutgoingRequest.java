// Stand-in for the network library the app was built against; not the vendor's code.
package cn.net.packet;

/**
 * One packet of the TCP link: what the app sends, and (as IncomingResponse) what it receives.
 * On the wire: int32 length of the rest, int32 command, int32 sequence, int32 errorCode, body.
 */
public class OutgoingRequest {

	public int command;

	/** Set by NetworkClient when the packet is sent; the answer carries the same number. */
	public int sequence;

	public int errorCode;

	public byte[] body;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{command=" + command + ", sequence=" + sequence
				+ ", errorCode=" + errorCode + ", body=" + (body == null ? 0 : body.length) + " bytes}";
	}
}
