/*
 * Shows a hidden-by-default dialog that describes each mouse event it receives and the data of the
 * scene items under the pointer. Every receive method passes an event label to show, which does
 * nothing while the dialog is hidden. When it is visible, show writes the event text, then asks
 * the interactivity for the first "coordinates" and "element" items at the point and prints their
 * coordinates() arrays. TheLayout places the six labels in three label/value rows, using the
 * constraint strings "0" to "5" as slot numbers.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Monitors and displays mouse events.
 */
@Copyright
(
        "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n"
)
public class VisBoardSwingMouseMonitor extends JDialog implements VisBoardMouseListener
{
    // Queried on every shown event for the items at the pointer, filtered by type.
    private final Interactivity interactivity;

    private final JLabel eventField;
    private final JLabel coordField;
    private final JLabel elementField;

    public VisBoardSwingMouseMonitor(VisBoard board, Interactivity interactivity)
    {
        super(board, "Mouse and Coordinates");

        this.interactivity = interactivity;

        // Each constraint name is parsed by TheLayout as a slot index: even slots are row
        // captions, odd slots are the value labels beside them.
        JPanel content = new JPanel();
        content.setLayout(new TheLayout());

        content.add("0", new JLabel("Mouse info: "));
        eventField = new JLabel("");
        content.add("1", eventField);

        content.add("2", new JLabel("Coordinates: "));
        coordField = new JLabel("");
        content.add("3", coordField);

        content.add("4", new JLabel("Element: "));
        elementField = new JLabel("");
        content.add("5", elementField);

        getContentPane().add(content);

        setLocationRelativeTo(board);
        pack();
        // Closing only hides the dialog, so it keeps receiving events, and show ignores them until
        // it is made visible again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setVisible(false);
    }

    // Builds text such as "CLICK @ 10,20 <button> +control", where <button> is the string form of
    // buttonCode and is left out for BUTTON_NONE.
    private void show(String eventType, int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        // While hidden, no text is built and no hit tests are run.
        if (!isVisible())
        {
            return;
        }

        StringBuffer text = new StringBuffer();

        text.append(eventType);
        text.append(" @ ");
        text.append(x);
        text.append(",");
        text.append(y);
        if (buttonCode != ButtonCode.BUTTON_NONE)
        {
            text.append(" ");
            text.append(buttonCode);
        }
        if (withShift)
        {
            text.append(" +shift");
        }
        if (withControl)
        {
            text.append(" +control");
        }

        eventField.setText(text.toString());

        // show coordinates, if any
        double[] coordinates = null;

        // Only the first item found is used, and the field is set to empty when there is none, so
        // values from an earlier position do not linger.
        SceneItem[] coordinatesItems = interactivity.getItemsAtPointForType(x, y, "coordinates");
        if (coordinatesItems != null && coordinatesItems.length > 0)
        {
            coordinates = coordinatesItems[0].coordinates();
        }

        if (coordinates != null)
        {
            coordField.setText(Arrays.toString(coordinates));
        }
        else
        {
            coordField.setText("");
        }

        // show element, if any
        double[] elementItem = null;

        // Element items are read through coordinates() as well and shown in the same array form.
        SceneItem[] elementItems = interactivity.getItemsAtPointForType(x, y, "element");
        if (elementItems != null && elementItems.length > 0)
        {
            elementItem = elementItems[0].coordinates();
        }

        if (elementItem != null)
        {
            elementField.setText(Arrays.toString(elementItem));
        }
        else
        {
            elementField.setText("");
        }
    }

    @Override
    public void receiveMouseMoved(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("MOVE", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMouseClicked(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("CLICK", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMouseDoubleClicked(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("DOUBLE-CLICK", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMousePressed(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("PRESS", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMouseDragged(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("DRAG", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMouseReleased(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        show("RELEASE", x, y, buttonCode, withShift, withControl);
    }

    @Override
    public void receiveMouseWheel(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl, int wheelClicks)
    {
        // The wheel click count becomes part of the label, for example "WHEEL 3".
        show("WHEEL " + wheelClicks, x, y, buttonCode, withShift, withControl);
    }

    /**
     * A LayoutManager used to display mouse monitoring controls. Controls are
     * numbered row by row, left to right, starting with 0.
     */
    private static class TheLayout implements LayoutManager
    {
        /**
         * Six slots give three label/value rows.
         */
        private static final int maxComponentCount = 6;
        private static final int xmargin = 2;
        private static final int ymargin = 2;
        private static final int xgap = 2;
        private static final int ygap = 2;
        /**
         * The value column gets this width whatever its text, so long text is clipped.
         */
        private static final int col2PreferredWidth = 300;

        /**
         * Slots are filled by addLayoutComponent; layoutContainer needs all six to be set.
         */
        private Component[] components = new Component[maxComponentCount];

        private int column1Width;
        private int totalHeight;

        public TheLayout()
        {
            // make sure all components are null
            for (int i = 0; i < maxComponentCount; i++)
            {
                components[i] = null;
            }
        }

        @Override
        public void addLayoutComponent(String name, Component comp)
        {
            // A non-numeric name throws NumberFormatException, an out-of-range index is ignored,
            // and a repeated index replaces the earlier component.
            int index = Integer.parseInt(name);
            if (index < 0 || index >= maxComponentCount)
            {
                return;
            }

            components[index] = comp;
        }

        @Override
        public void layoutContainer(Container parent)
        {
            // Each value label starts just past the widest caption: with caption widths 70, 80 and
            // 55, column1Width is 80 and the values start at x = 2 + 80 + 2 = 84. Each row's
            // height comes from its caption's preferred height.
            measureSizes();

            // layout label/field rows
            int yoffset = 0 + ymargin;
            for (int n = 0; n < maxComponentCount; n += 2)
            {
                Dimension compSize = components[n].getPreferredSize();
                components[n].setBounds(0 + xmargin, yoffset, compSize.width, compSize.height);

                components[n + 1].setBounds(0 + xmargin + column1Width + xgap, yoffset, col2PreferredWidth, compSize.height);

                yoffset += compSize.height + ygap;
            }
        }

        /**
         * Measures the label column width and the total height from the
         * labels' minimum sizes.
         */
        private void measureSizes()
        {
            // Uses minimum sizes and skips empty caption slots, so it can run before every
            // component is added.
            column1Width = 0;

            // top and bottom margins plus the gaps between the three rows
            totalHeight = 2 * ymargin + 2 * ygap;
            // Example: three 16-pixel captions give totalHeight = 4 + 4 + 48 = 56.
            for (int n = 0; n < maxComponentCount; n += 2)
            {
                if (components[n] == null)
                {
                    continue;
                }

                Dimension labelSize = components[n].getMinimumSize();
                column1Width = Math.max(column1Width, labelSize.width);
                totalHeight += labelSize.height;
            }
        }

        @Override
        public Dimension preferredLayoutSize(Container parent)
        {
            // Preferred and minimum sizes are the same, so pack() sizes the dialog to exactly the
            // three rows.
            return minimumLayoutSize(parent);
        }

        /**
         * Removal does nothing, so a removed component stays in its slot.
         */
        @Override
        public void removeLayoutComponent(Component comp)
        {
        }

        @Override
        public Dimension minimumLayoutSize(Container parent)
        {
            measureSizes();
            // With column1Width 80, the width is 2 + 80 + 2 + 300 + 2 = 386.
            return new Dimension(0 + xmargin + column1Width + xgap + col2PreferredWidth + xmargin, totalHeight);
        }
    }
}
