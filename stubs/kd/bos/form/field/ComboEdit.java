// Stand-in for the host platform's ComboEdit: a combo field control and the options it offers.
package kd.bos.form.field;

import java.util.List;

public class ComboEdit {
    private List<ComboItem> comboItems;

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
