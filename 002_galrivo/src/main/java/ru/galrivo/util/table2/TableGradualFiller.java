/*
 * Loads HQL query results into a PanelTable in pages on a SwingWorker background thread. A count
 * query first sets the progress bar maximum. Pages of firstStep rows, then mainStep rows, are then
 * inserted on the event thread while the current selection is kept. The observer gets STEP_FILL
 * after each page and END_FILL when the worker finishes, and the session is closed on every exit
 * path. Step sizes, progress bar and observer must be set before execute().
 */
package ru.galrivo.util.table2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.hibernate.Session;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.table.PanelTable;
import ru.galrivo.util.table.TableRow;

public class TableGradualFiller extends SwingWorker<Integer, Integer> {

  public int firstStep = 32;//сколько записей читаем изначально
  public int mainStep = 300;//сколько записей читаем далее
  private final PanelTable panel;
  private final String hql;
  private final String hqlCount;
  private InterformListener observer;
  private volatile boolean stop = false;
  private JProgressBar progress = null;//отображает % загрузки таблицы
  private final Session session;
  public static final int END_FILL = 1000;
  public static final int STEP_FILL = 1010;

  public TableGradualFiller() {
    this.panel = null;
    this.hql = null;
    this.hqlCount = null;
    this.session = null;
  }

  public TableGradualFiller(Session session, PanelTable panel, String hql, String hqlCount) {
    this.panel = panel;
    this.hql = hql;
    this.hqlCount = hqlCount;
    this.session = session;
    // The constructor empties the panel's table immediately, so pages are appended to an empty
    // table.
    panel.updateTable(new ArrayList<TableRow>());
  }

  public void setProgressBar(JProgressBar bar) {
    this.progress = bar;
  }

  public void setObserver(InterformListener obs) {
    this.observer = obs;
  }

  @Override
  protected void process(List<Integer> chunks) {
    for (Integer val : chunks) {
      // Published values arrive in batches on the event thread; the last value in a batch is what
      // the bar ends up showing.
      if (progress != null) progress.setValue(val);
    }
  }

  @Override
  protected void done() {
    // The observer is notified before get(), so END_FILL is sent even when loading failed.
    // Exceptions from the background step resurface here as ExecutionException and are printed.
    if (observer != null) observer.action(END_FILL);
    //перехватываем ошибки
    try {
      get();
    } catch (ExecutionException ex) {
      ex.getCause().printStackTrace();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Размер первой подгрузки
   */
  public void setFirstStep(int step) {
    this.firstStep = step;
  }

  /**
   * Определяет размер каждой подгрузки
   */
  public void setMainStep(int step) {
    this.mainStep = step;
  }

  /**
   * Прекращает заполнение таблицы
   */
  public void stop() {
    // The volatile flag is checked before each query and again after it returns, so a page already
    // being fetched is discarded.
    stop = true;
  }

  private void setProgressBarMaximum(final int maximum) {
    if (progress != null) {

      // doInBackground runs off the event thread, so bar changes are posted to it.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          progress.setMaximum(maximum);
          progress.setValue(0);
        }
      });

    }
  }

  @Override
  protected Integer doInBackground() throws Exception {

    try {
      int i = 0;
      int nextStep = firstStep;

      // The count query must yield a Long. A null result leaves allRecords at 0 and the loop never
      // runs.
      final Long countResult = (Long) session.createQuery(hqlCount).uniqueResult();

      int allRecords = 0;
      if(countResult != null) allRecords = countResult.intValue();
      setProgressBarMaximum(allRecords);

      // With firstStep 32, mainStep 300 and 1000 records, pages start at offsets 0, 32, 332, 632
      // and 932, and progress reads 32, 332, 632, 932 and 1000.
      while (!stop && i < allRecords) {
        final List list = session.createQuery(hql).setFirstResult(i).setMaxResults(nextStep).list();
        // An empty page ends loading early, for example when rows were deleted after the count.
        if (list.isEmpty()) return null;//если список пустой
        //допогрузили таблицу, а процедура уже прервана,
        //то не добавляем в таблицу, а просто выходим
        if (stop) return null;
        // The table is changed on the event thread only.
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            //перед добавлением в таблицу, запоминаем выделеную строчку
            final TableRow tableRow = panel.getSelectedTableRow();
            // The selection is taken before the insert and reapplied by record, because inserted
            // rows can shift its position.
            panel.insertList(list);
            //выделяем строку, которая была выделена перед загрузкой таблицы
            //если что то было выделено, то выделяем
            if (tableRow != null) panel.setSelectedRow(tableRow);
            if (observer != null) observer.action(STEP_FILL);
          }
        });

        i = i + nextStep;
        nextStep = mainStep;
        // The cap keeps the last value at allRecords, for example 1000 instead of 1232.
        int val = Math.min(i, allRecords);
        publish(val);
      }

    } catch (Exception ex) {
      // The session is closed before the exception is rethrown. The finally block checks isOpen,
      // so it does not close it a second time.
      if(session.isOpen())
        session.close();
      ex.printStackTrace();
      throw ex;
    } finally {
      if(session.isOpen())
        session.close();
    }
    return null;


  }
}
