package com.synerio.randomcopier;

import javax.swing.SwingUtilities;

public class RandomCopier {
  //Main method: opens the main window on the Swing event thread
  public static void main(String[] args) {
    // main returns at once; the shown window keeps the JVM running.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new MainFrame().setVisible(true);
      }
    });
  }
}
