package app.chat;

/**
 * The listener that a chat page registers with the chat controller to follow one conversation.
 */
public abstract class ChatEventListener implements ChatEventManager {
}
