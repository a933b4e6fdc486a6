/*
 * Interface with no methods, so it serves only as a type. Its five shared constants each hold one
 * instance of a nested final class, and since those classes add no behavior, the constants differ
 * only in their class.
 */
package app.layout;

public interface Measurer
{

    static final Measurer alwaysFit = new NoChangeMode();
    static final Measurer shrinkFirst = new ShrinkMode();
    static final Measurer noChange = new ExactMode();
    static final Measurer exactSize = new AlwaysFitMode();
    static final Measurer defaultMode = new DefaultMode();

    final class AlwaysFitMode
        implements Measurer
    {

    }


    final class DefaultMode
        implements Measurer
    {

    }


    final class ExactMode
        implements Measurer {

    }


    final class NoChangeMode
        implements Measurer {

    }


    final class ShrinkMode
        implements Measurer {

    }
}
