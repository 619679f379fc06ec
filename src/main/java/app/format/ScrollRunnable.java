/*
 * Scrolls the owner's scroll view down by a fixed 128dp, for example 384px at density 3.
 */
package app.format;

class ScrollRunnable implements Runnable {
    final ScrollClickListener owner;

    ScrollRunnable(ScrollClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollView.smoothScrollBy(0, (int)UiUtils.dpToPx(owner.context, 128));
    }
}
