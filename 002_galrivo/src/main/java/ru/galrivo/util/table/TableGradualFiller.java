package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.hibernate.Session;

import ru.galrivo.util.HibernateSession;
import ru.galrivo.util.InterformListener;

/**
 * Background loader that runs an HQL query page by page into the panel, as TableGradualFiller2,
 * but the caller gives the row count (for the progress bar) and the session comes from a
 * HibernateSession on the worker thread. Loading ends at the first page shorter than asked for.
 */
public class TableGradualFiller extends SwingWorker<Integer, Integer> {

	public int firstStep = 32;
	public int mainStep = 300;

	private final PanelTable panel;
	private final String hql;
	private final HibernateSession hibernateSession;
	private InterformListener observer; // вызывается с STEP_FILL после каждой порции данных и с END_FILL по окончании
	private volatile boolean stop = false;
	private JProgressBar progress = null;

	public static final int END_FILL = 1000;
	public static final int STEP_FILL = 1010;

	public TableGradualFiller() {
		this.panel = null;
		this.hql = null;
		this.hibernateSession = null;
	}

	public TableGradualFiller(HibernateSession hibernateSession, PanelTable panel, String hql) {
		this.panel = panel;
		this.hql = hql;
		this.hibernateSession = hibernateSession;
		panel.updateTable(new ArrayList<TableRow>());
	}

	/** The bar runs from 0 to count, the number of rows expected. */
	public void setProgressBar(JProgressBar progress, int count) {
		this.progress = progress;
		if (progress != null) {
			progress.setMaximum(count);
			progress.setValue(0);
		}
	}

	public void setObserver(InterformListener observer) {
		this.observer = observer;
	}

	@Override
	protected void process(List<Integer> chunks) {
		for (Integer val : chunks) {
			if (progress != null) progress.setValue(val);
		}
	}

	@Override
	protected void done() {
		if (observer != null) observer.action(END_FILL);
		try {
			get();
		} catch (ExecutionException ex) {
			ex.getCause().printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	public void setMainStep(int mainStep) {
		this.mainStep = mainStep;
	}

	public void stop() {
		stop = true;
	}

	@Override
	protected Integer doInBackground() throws Exception {
		try {
			Session session = hibernateSession.openSession();
			int start = 0;
			int delta = firstStep;
			while (!stop) {
				final List<TableRow> list = session.createQuery(hql).setFirstResult(start).setMaxResults(delta).list();
				if (list.isEmpty() || stop) break;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if (stop) return; // a newer filler has taken the table meanwhile
						// Keeps the selected row selected across the insert.
						TableRow tableRow = panel.getSelectedTableRow();
						panel.insertList(list);
						if (tableRow != null) panel.setSelectedRow(tableRow);
						if (observer != null) observer.action(STEP_FILL);
					}
				});
				start += list.size();
				publish(start);
				if (list.size() < delta) break;
				delta = mainStep;
			}
		} finally {
			hibernateSession.closeSession();
		}
		return null;
	}
}
