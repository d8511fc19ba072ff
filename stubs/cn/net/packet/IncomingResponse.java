// Stand-in for the network library the app was built against; not the vendor's code.
package cn.net.packet;

/**
 * A packet received from the server; callers cast it to OutgoingRequest to read its fields.
 */
public class IncomingResponse extends OutgoingRequest {
}
