// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.plugin.common;

/**
 * Carries messages between the platform side and the Dart side on named channels, in process.
 *
 * <p>Unlike the real embedding, messages are Java objects, not codec-encoded ByteBuffers:
 * <ul>
 *   <li>a method call is a {@link MethodCall};</li>
 *   <li>a reply or an event is an envelope: {@code new Object[] {value}} for success,
 *       {@code new Object[] {code, message, details}} for an error, and {@code null} for an empty
 *       reply (not implemented / no handler) or, as an event, the end of the stream.</li>
 * </ul>
 */
public interface BinaryMessenger {

    /**
     * Sends a message from the platform to the Dart side (EventChannel events, and the
     * {@link MethodCall}s of MethodChannel.invokeMethod).
     */
    void send(String channel, Object message);

    /** Sets (or, with null, clears) the platform handler for messages Dart sends on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Platform side receiver of messages sent by Dart on one channel. */
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Answers one message; may be called later and from any thread, at most once. */
    interface BinaryReply {
        void reply(Object reply);
    }
}
