// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.plugin.common;

/**
 * A named channel carrying plain messages both ways (what Pigeon's generated code uses). Messages
 * are Java objects here, so the stand-in takes no codec; a reply goes back as the success envelope
 * {@code new Object[] {reply}} (see {@link BinaryMessenger}).
 */
public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name must not be null");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler of the messages Dart sends on this channel; null unregisters it. */
    @SuppressWarnings("unchecked")
    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage((T) message, r -> reply.reply(new Object[] {r})));
    }

    /** Handles one message from Dart and answers it through the reply. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** The answer to one message. */
    public interface Reply<T> {
        void reply(T reply);
    }
}
