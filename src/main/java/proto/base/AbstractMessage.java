/*
 * Empty generic base, parameterized by its own message type and a builder type.
 */
package proto.base;

public abstract class AbstractMessage<MessageType extends AbstractMessage<MessageType, BuilderType>, BuilderType> {
}
