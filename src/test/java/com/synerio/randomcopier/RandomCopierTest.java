/*
 * Checks the program's entry point: main shows a MainFrame titled "Sparse File Copier", and both
 * File Exit and closing the window end the program with exit code 0. The exit paths run in a child
 * JVM that starts this class's own main with "menu" or "close".
 */
package com.synerio.randomcopier;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class RandomCopierTest {
  /**
   * Polls through waitFor until a MainFrame is on screen among all the frames.
   */
  static MainFrame shownFrame() throws Exception {
    return MainFrameTest.waitFor(() -> {
      for (Frame f : Frame.getFrames()) {
        if (f instanceof MainFrame && f.isShowing()) return (MainFrame) f;
      }
      return null;
    });
  }

  @Test public void mainOpensTheWindow() throws Exception {
    RandomCopier.main(new String[0]);
    MainFrame frame = shownFrame();
    assertEquals("Sparse File Copier", frame.getTitle());
    SwingUtilities.invokeAndWait(frame::dispose);
  }

  @Test public void fileExitAndClosingTheWindowEndTheProgram() throws Exception {
    for (String how : new String[] {"menu", "close"}) {
      // Uses the same java binary and classpath to run this class's main in a separate process.
      Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
          "-cp", System.getProperty("java.class.path"), RandomCopierTest.class.getName(), how).inheritIO().start();
      // The process must end with code 0, which the program has to do itself within ten seconds.
      assertEquals(how, 0, p.waitFor());
    }
  }

  // Run in its own process by the test above: starts the program and ends it as a user would.
  public static void main(String[] args) throws Exception {
    RandomCopier.main(new String[0]);
    MainFrame frame = shownFrame();
    // invokeLater lets this thread go on to the sleep below.
    if (args[0].equals("menu")) SwingUtilities.invokeLater(frame.jMenuFileExit::doClick);
    else SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    Thread.sleep(10000);
    // Exit code 3 makes the parent's assertion fail rather than wait forever.
    System.exit(3);
  }
}
