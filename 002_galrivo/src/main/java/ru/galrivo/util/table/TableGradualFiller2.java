/*
 * Fills a PanelTable in pages in the background: a count query sets the progress maximum, then the
 * row query runs page by page, firstStep rows first and mainStep rows after that. Each page is
 * inserted on the event thread with the selected row kept, progress is published, and the observer
 * is told after each page and once at the end. The Hibernate session is closed when loading ends,
 * whether it finishes, stops or fails.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.hibernate.Session;

import ru.galrivo.util.InterformListener;

public class TableGradualFiller2 extends SwingWorker<Integer, Integer> {

	public int firstStep = 32;
	public int mainStep = 300;

	private final PanelTable panel;
	private final String hql;
	private final String hqlCount;
	private InterformListener observer; // наблюдатель. вызывается с STEP_FILL после каждой порции данных и с END_FILL по окончании заполнения
	/**
	 * Volatile so a stop() from another thread is seen by the loop, which checks it before each
	 * query and again before inserting a page.
	 */
	private volatile boolean stop = false;
	private JProgressBar progress = null;
	private final Session session;// сессия закрывается по окончании заполнения

	public static final int END_FILL = 1000; // событие окончания заполнения данными
	public static final int STEP_FILL = 1010; // событие заполнение очередной порции данными

	public TableGradualFiller2() {
		this.panel = null;
		this.hql = null;
		this.hqlCount = null;
		this.session = null;
	}

	public TableGradualFiller2(Session session, PanelTable panel, String hql, String hqlCount) {
		this.panel = panel;
		this.hql = hql;
		this.hqlCount = hqlCount;
		this.session = session;
		// Empties the panel so pages are appended to a blank table.
		panel.updateTable(new ArrayList<TableRow>());
	}
	
	
	public void setProgressBar(JProgressBar progress) {
		this.progress = progress;
	}

	public void setObserver(InterformListener  observer) {
		this.observer = observer;
	}

	@Override
	protected void process(List<Integer> chunks) {
		// Values from publish arrive batched on the event thread; each is applied in turn, so the
		// bar ends at the latest one.
		for (Integer val : chunks) {
			if (progress != null) progress.setValue(val);

		}
	}

	@Override
	protected void done() {
		// END_FILL is sent before get() reports any failure, so it also fires after a stop or an
		// error.
		if (observer != null) observer.action(END_FILL);
		try {
			get();
		} catch (ExecutionException ex) {
			ex.getCause().printStackTrace();

		} catch (InterruptedException ex) {
			ex.getCause().printStackTrace();}
	}

	public void setFirstStep(int firstStep) {
		this.firstStep = firstStep;
	}

	public void setMainStep(int mainStep) {
		this.mainStep = mainStep;
	}

	public void stop() {
		stop = true;
	}
	
	
	private void setProgressBarMaximum(final int maximum){
		if (progress != null) SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() { // прогресс-бар меняется только в потоке диспетчеризации событий
				progress.setMaximum(maximum);
				progress.setValue(0);
			} 
		});
	}
	
	
	@Override
	protected Integer doInBackground() throws Exception {
		try {
			Long countResult = (Long) session.createQuery(hqlCount).uniqueResult();
			// A null count gives 0, and the loop then does not run.
			int fillValue = countResult != null ? countResult.intValue() : 0;
			setProgressBarMaximum(fillValue);
			int start = 0;
			int delta = firstStep;
			// With 700 rows, firstStep 32 and mainStep 300, pages start at 0, 32, 332 and 632;
			// start then reaches 932 and the loop ends.
			while (!(stop || start >= fillValue)) {
				final List list = session.createQuery(hql).setFirstResult(start).setMaxResults(delta).list();
				// нужно для определения результата - нет записей
				if (list.isEmpty()) return null;
	            
				if (!stop) {
					// The table is changed on the event thread only.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							// Механизм для перепозиционирования таблицы с сохранением позиции текущей строки
							TableRow tableRow = panel.getSelectedTableRow();
							panel.insertList(list);
							if (tableRow!=null) panel.setSelectedRow(tableRow);

							if (observer!=null) observer.action(STEP_FILL);
						}
					});
					start += delta;
					delta = mainStep;
                    // Capped by the count because the last page overshoots it: 932 is published as
                    // 700.
                    int maxValue = Math.min(start, fillValue);
                    publish(maxValue);
				}
			}
		} catch (Exception ex) {
			// The session is closed before rethrowing; the finally block checks isOpen again, so
			// it is not closed twice.
			if (session.isOpen()) session.close();
			ex.printStackTrace();
			throw ex;
		} finally {
			if (session.isOpen()) session.close();
		}
		// The result is always null; done calls get() only to surface exceptions.
		return null;
	}
	
	

}
