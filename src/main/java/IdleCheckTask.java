import java.util.TimerTask;

/**
 * Timer task that counts ticks while the game is in its loop mode and
 * not paused.
 */
final class IdleCheckTask
  extends TimerTask {
  final private FallGame owner;

  IdleCheckTask( final FallGame owner ) {
    this.owner = owner;
  }

  public final void run() {
    // Ticks arriving while paused or outside mode 0 are dropped, not queued.
    if ( owner.paused == false && owner.mode == 0 ) {
      owner.redrawFlag++;
    }
  }
}
