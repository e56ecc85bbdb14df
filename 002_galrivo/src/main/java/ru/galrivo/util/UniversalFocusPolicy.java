/*
 * Focus order is taken from a component list set by setComponents, and moving past either end
 * wraps around. The root container is not consulted, and the list must be non-empty before
 * traversal.
 */
package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * Tab order given as a list of components; Tab after the last one goes back to the first.
 */
public class UniversalFocusPolicy extends FocusTraversalPolicy {

    private List<Component> order = Arrays.asList();

    public void setComponents(Component[] components) {
        order = Arrays.asList(components);
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        // An unlisted component has index -1, so Tab from it goes to the first entry: (-1+1)%3 =
        // 0.
        return order.get((order.indexOf(c) + 1) % order.size());
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        // Adding size keeps the index non-negative: from index 0 of 3, (0+3-1)%3 = 2, the last
        // entry.
        return order.get((order.indexOf(c) + order.size() - 1) % order.size());
    }

    @Override
    public Component getFirstComponent(Container root) {
        return order.get(0);
    }

    @Override
    public Component getLastComponent(Container root) {
        return order.get(order.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
