// Stand-in for play-services' Api.AbstractClientBuilder (its client bound and buildClient don't fit ObjectConverter); nothing calls into it.
package api;

public abstract class Converter<T, O> {
}
