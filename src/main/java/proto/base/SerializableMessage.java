/*
 * Abstract Serializable message type that adds no members to GeneratedMessage.
 */
package proto.base;

import java.io.Serializable;

public abstract class SerializableMessage extends GeneratedMessage implements Serializable {
}
