/*
 * Renders any table cell as a new JLabel whose text is the value's toString wrapped in html tags,
 * so Swing treats it as HTML. The label is top-aligned with a small padding, and it stays
 * transparent unless the row is selected.
 */
package unnamed;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Предназнчение для рендеринга таблицы с поддержкой HTML
 * 
 */
public final class HtmlCellRenderer implements TableCellRenderer{
    
    
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM); 
    
    
    //------------------------------------------------------ МОДЕЛЬ ТАБЛИЦЫ
    
    public HtmlCellRenderer(){
    }
    
    
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        RowSorter sorter;
        // Проверяем наличие сортировщика
        if ((sorter = table.getRowSorter()) != null) {
            // Преобразуем индекс строки для поддержки сортировки
            sorter.convertRowIndexToModel(row);
        }
        
        // Создаем метку для отображения значения ячейки
        JLabel label = new JLabel();

        label.setFont(new java.awt.Font("Tahoma", 0, 14));

        label.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        
        label.setOpaque(false);
        
        label.setVerticalAlignment(SwingConstants.TOP);

        // A null value leaves the label without text, so the cell shows blank.
        if (value != null){
            label.setText("<html>"+value.toString()+"</html>");

        } 

        // Only selected cells become opaque, so unselected cells show whatever the table paints
        // behind them.
        if (isSelected) {

            label.setOpaque(true);
            // The label is new, so getBackground gives its default colour. Selection therefore
            // darkens that default, not the table's own selection colour.
            label.setBackground(label.getBackground().darker());

        }
        
        return label;
        
    }
}
