/*
 * Drives a MainFrame's widgets directly from JUnit and checks what it shows and copies. Each test
 * builds fresh temporary directories of equally sized, day-apart files, then sets the paths and
 * percentage through select, which fills the fields, moves the slider and releases the mouse on it
 * in one event-thread step. The tests then read the frame's fileList and status text, click the
 * copy button, or open the choosers and about box. Windows that open modally are found by waitFor,
 * which polls on the event thread until they are showing.
 */
package com.synerio.randomcopier;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {
  /**
   * Gives each test its own directories, which are deleted after it.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * JUnit makes a new instance for each test, so every test gets its own frame, disposed
   * afterwards on the event thread.
   */
  MainFrame frame = new MainFrame();

  @After public void dispose() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  // Looks on the event thread, where the windows are built, so that what it finds is seen whole.
  static <T> T waitFor(Callable<T> find) throws Exception {
    // At most 100 tries with a 100 ms sleep between them, so a window has about ten seconds to
    // appear before the test fails.
    for (int i = 0; i < 100; i++) {
      FutureTask<T> task = new FutureTask<>(find);
      SwingUtilities.invokeLater(task);
      // Blocks until the event thread has run the lookup; an exception in it comes back wrapped in
      // an ExecutionException.
      T found = task.get();
      if (found != null) return found;
      Thread.sleep(100);
    }
    throw new AssertionError("not shown in time");
  }

  File dirWith(String name, int files, int size) throws Exception {
    File dir = tmp.newFolder(name);
    for (int i = 0; i < files; i++) {
      // Names run f0.jpg, f1.jpg and so on.
      File f = new File(dir, "f" + i + ".jpg");
      // Contents are all zero bytes, so a total is files times size: 10 files of 100 bytes give
      // 500 Bytes.
      Files.write(f.toPath(), new byte[size]);
      // Each file is one day (86400000 ms) newer than the one before, so a copy that lost its date
      // would not match.
      f.setLastModified(1000000000000L + i * 86400000L);
    }
    return dir;
  }

  // Sets the paths and percentage, then releases the mouse on the slider as a user does.
  void select(File src, File dst, int percent) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      frame.jTextFieldFilePathSrc.setText(src.getPath());
      frame.jTextFieldFilePathDst.setText(dst.getPath());
      frame.jSlider1.setValue(percent);
      // dispatchEvent runs the listeners at once, and this is inside invokeAndWait, so the frame
      // has reacted before select returns.
      frame.jSlider1.dispatchEvent(new MouseEvent(frame.jSlider1, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
    });
  }

  @Test public void browseButtonsFillThePathFields() throws Exception {
    File dir = tmp.newFolder("picked");
    choose(frame.jButtonBrowseSrc, () -> frame.jfcSrc, frame.jTextFieldFilePathSrc, dir);
    choose(frame.jButtonBrowseDst, () -> frame.jfcDst, frame.jTextFieldFilePathDst, dir);
  }

  void choose(JButton button, Callable<JFileChooser> chooser, JTextField field, File dir) throws Exception {
    // invokeLater rather than invokeAndWait: the click opens a modal chooser, and waiting for it
    // would block until the dialog closed, which only this method can do.
    SwingUtilities.invokeLater(button::doClick);
    JFileChooser c = waitFor(() -> {
      JFileChooser shown = chooser.call();
      // Only a chooser that is already on screen is returned, so the selection below goes to the
      // open dialog.
      return shown != null && shown.isShowing() ? shown : null;
    });
    SwingUtilities.invokeAndWait(() -> {
      c.setSelectedFile(dir);
      c.approveSelection();
    });
    // The field is filled only after the modal dialog returns, so this waits for it.
    waitFor(() -> field.getText().equals(dir.toString()) ? field : null);
  }

  @Test public void evenSelectionIsSpreadFromFirstToLast() throws Exception {
    File src = dirWith("src", 10, 100);
    select(src, tmp.newFolder("dst"), 50);
    File[] all = src.listFiles();
    // With 10 files at 50%, every second file is taken: indexes 0, 2, 4, 6 and 8.
    assertArrayEquals(new File[] {all[0], all[2], all[4], all[6], all[8]}, frame.fileList);
    assertEquals("Total Files:  10\nSelected Files:  5\nSize:  500 Bytes", frame.jTextAreaStatus.getText());
  }

  @Test public void sizeIsShownInBytesKilobytesOrMegabytes() throws Exception {
    int[] sizes = {999, 1500, 2500000};
    // 999 stays in bytes, 1500 is shown as 1.5 KB and 2500000 as 2.5 MB.
    String[] shown = {"999 Bytes", "1.5 KB", "2.5 MB"};
    for (int i = 0; i < sizes.length; i++) {
      select(dirWith("src" + i, 1, sizes[i]), tmp.getRoot(), 100);
      assertTrue(frame.jTextAreaStatus.getText(), frame.jTextAreaStatus.getText().endsWith("Size:  " + shown[i]));
    }
  }

  @Test public void randomSelectionPicksDistinctSourceFiles() throws Exception {
    File src = dirWith("src", 10, 10);
    frame.jRadioButtonRndDist.doClick();
    select(src, tmp.newFolder("dst"), 70);
    List<File> picked = Arrays.asList(frame.fileList);
    // 70% of 10 is 7; a repeated pick would make the set smaller than 7.
    assertEquals(7, new HashSet<>(picked).size());
    assertTrue(Arrays.asList(src.listFiles()).containsAll(picked));
  }

  @Test public void invalidDirectoriesAreReportedAndNothingIsCopied() throws Exception {
    File src = dirWith("src", 3, 10);
    File dst = tmp.newFolder("dst");
    // The first pair has a file as its source, the second a destination that does not exist.
    File[][] pairs = {{src.listFiles()[0], dst}, {src, new File(dst, "missing")}};
    for (File[] pair : pairs) {
      select(pair[0], pair[1], 100);
      assertEquals("Source or Destination directories invalid!", frame.jTextAreaStatus.getText());
    }
    frame.jButtonCopy.doClick();
    assertEquals(0, dst.list().length);
  }

  @Test public void copyKeepsBytesAndDatesAndGoesOnPastAFailure() throws Exception {
    File src = dirWith("src", 6, 300);
    File dst = tmp.newFolder("dst");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush sends each line the frame prints straight into the buffer; the original stream is
    // restored in the finally block.
    System.setOut(new PrintStream(printed, true));
    try {
      select(src, dst, 50);
      frame.jButtonCopy.doClick();
      HashSet<String> names = new HashSet<>();
      for (File f : frame.fileList) names.add(f.getName());
      // 50% of 6 files copies 3, and only those names appear in the destination.
      assertEquals(names, new HashSet<>(Arrays.asList(dst.list())));
      for (File f : frame.fileList) {
        File copy = new File(dst, f.getName());
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(f.lastModified(), copy.lastModified());
      }
      // A subdirectory is listed too; copying it fails, is reported, and the files still copy.
      new File(src, "sub").mkdir();
      select(src, dst, 100);
      frame.jButtonCopy.doClick();
      // The three earlier copies plus the other three make six, and no entry for sub is made.
      assertEquals(6, dst.list().length);
      assertTrue(printed.toString().contains("Error while copying:  " + new File(src, "sub").getCanonicalPath()));
      // With the same directory as both ends, nothing is copied onto itself and emptied.
      select(src, src, 100);
      frame.jButtonCopy.doClick();
      // f0.jpg still holds its 300 bytes.
      assertEquals(300, new File(src, "f0.jpg").length());
    } finally {
      System.setOut(out);
    }
  }

  @Test public void helpAboutShowsTheAboutBox() throws Exception {
    SwingUtilities.invokeLater(frame.jMenuHelpAbout::doClick);
    JDialog about = waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JDialog && "About this program".equals(((JDialog) w).getTitle())) return (JDialog) w;
      }
      return null;
    });
    // Disposing ends the modal dialog so the frame can be disposed after the test.
    SwingUtilities.invokeAndWait(about::dispose);
  }
}
