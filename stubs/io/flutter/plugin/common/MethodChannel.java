// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.plugin.common;

import android.util.Log;

/**
 * A named channel on which Dart calls platform methods. Calls arrive through the messenger as
 * {@link MethodCall} objects; results go back as the envelopes {@link BinaryMessenger} describes.
 */
public class MethodChannel {
    private static final String TAG = "MethodChannel#";

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name must not be null");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler for calls on this channel; null unregisters it. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name,
                handler == null ? null : new IncomingMethodCallHandler(handler));
    }

    /** Calls a method on the Dart side of this channel; no answer is awaited. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    /** Handles the method calls Dart makes on a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call; exactly one of its methods is called, once. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final class IncomingMethodCallHandler implements BinaryMessenger.BinaryMessageHandler {
        private final MethodCallHandler handler;

        IncomingMethodCallHandler(MethodCallHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
            final MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[] {result});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Object[] {errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // As in the real channel: an exception thrown by the handler becomes an error reply.
                Log.e(TAG + name, "Failed to handle method call", e);
                reply.reply(new Object[] {"error", e.getMessage(), Log.getStackTraceString(e)});
            }
        }
    }
}
