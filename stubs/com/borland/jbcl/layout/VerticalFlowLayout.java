// Stand-in for Borland JBuilder's JBCL class com.borland.jbcl.layout.VerticalFlowLayout, which no
// package registry serves. Written from MainFrame's use of it: it stacks the container's visible
// components top to bottom, each at its preferred height and the panel's width, with a small gap.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  static final int GAP = 5;

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int width = 0;
    int height = GAP;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      width = Math.max(width, d.width);
      height += d.height + GAP;
    }
    return new Dimension(width + 2 * GAP + in.left + in.right, height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int width = parent.getWidth() - in.left - in.right - 2 * GAP;
    int y = in.top + GAP;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      int h = c.getPreferredSize().height;
      c.setBounds(in.left + GAP, y, width, h);
      y += h + GAP;
    }
  }
}
