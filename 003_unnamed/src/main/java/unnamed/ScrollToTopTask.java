package unnamed;

/**
 * Scrolls the vertical scroll bar of an {@link HtmlPanel} to the top.
 */
class ScrollToTopTask implements Runnable
{
    final HtmlPanel panel;

    ScrollToTopTask(HtmlPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        // 0 is the scroll bar's default minimum, so this moves the view to its top.
        this.panel.scrollPane.getVerticalScrollBar().setValue(0);
    }
}
