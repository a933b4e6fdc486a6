package proto.base;

public abstract class GeneratedMessage extends AbstractMessage {
    /**
     * Any subclass constructor reaches this throw, so no instance can ever be created.
     */
    public GeneratedMessage() {
        // Throws a NullPointerException unconditionally.
        throw null;
    }
}
