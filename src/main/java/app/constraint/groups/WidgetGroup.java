/*
 * Constraint widget that holds child widgets in a list and forwards B0 to each of them after its
 * own call. addWidget takes a widget away from its previous WidgetGroup owner before calling h1 on
 * it with this group. x0 clears the children before running the inherited x0.
 */
package app.constraint.groups;

import androidx.constraintlayout.core.c_2;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

	@Override
    public void B0(c_2 system) {
        super.B0(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.B0(system);
        }
    }

	public WidgetGroup() {
    }

    public WidgetGroup(int x, int y) {
        super(x, y);
    }

    public void addWidget(ConstraintWidget widget) {
        children.add(widget);
        if (widget.N() != null) {
            // Expects any current N() value to be a WidgetGroup, otherwise this cast throws
            // ClassCastException. removeWidget also calls x0 on the widget before h1 is applied
            // here.
            WidgetGroup parent = (WidgetGroup) widget.N();
            parent.removeWidget(widget);
        }
        widget.h1(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    @Override
    public void x0() {
        children.clear();
        super.x0();
    }

    /**
     * Walks nested WidgetGroup children depth-first; other child types are passed over.
     */
    public void resetChildGroups() {
        if (children == null) {
            return;
        }
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget child = children.get(i);
            if (child instanceof WidgetGroup) {
                WidgetGroup group = (WidgetGroup) child;
                group.resetChildGroups();
            }
        }
    }

    public void removeWidget(ConstraintWidget widget) {
        children.remove(widget);
        widget.x0();
    }
    
    public void clearChildren() {
        children.clear();
    }
}
