package app.spatial;

import logging.AppLogger;

/**
 * Thread that repeatedly waits until {@link #isReady()} holds and then runs {@link #doWork()}.
 */
public abstract class LoopThread extends Thread {

  public static final AppLogger LOG = AppLogger.forClass(LoopThread.class);
  public boolean running = true;

  public abstract void doWork() throws InterruptedException;

  public abstract boolean isReady();
  public abstract String threadName();
  public int threadPriority() {
    return Thread.NORM_PRIORITY;
  }

  /**
   * Never returns. Waits on this object's monitor until isReady() holds, then runs doWork()
   * outside the lock; interrupts are swallowed, so wake it with notify on this object.
   */
  @Override
  public final void run() {
    setName(threadName());
    setPriority(threadPriority());

    //noinspection InfiniteLoopStatement
    for (;;) {
      synchronized (this) {
        while (!isReady()) {
          try {
            wait();
          } catch (InterruptedException e) {
            // keep waiting until ready
          }
        }
        // Cleared on the first ready pass; nothing here sets it back.
        if (running) {
          running = false;
        }
      }
      try {
        doWork();
      } catch (InterruptedException e) {
        // an interrupted pass is simply skipped
      }
    }
  }
}
