/*
 * A Swing window that copies a chosen percentage of the files in a source directory into a
 * destination directory. The user sets both directories by typing or with the browse buttons.
 * Releasing the mouse on the percentage slider builds a selection, either evenly spaced or random,
 * stores it in fileList and shows its count and total size. Copy then writes every file in that
 * stored selection into the destination. Copy does nothing until the slider has been released with
 * two valid directories. Changing the directories or the mode later does not refresh the selection
 * until the slider is released again.
 */
package com.synerio.randomcopier;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MainFrame extends JFrame {
  /**
   * Each chooser is created on first use and then kept, so a later click opens it where the
   * previous selection left it.
   */
  JFileChooser jfcSrc = null;
  JFileChooser jfcDst = null;
  /**
   * Set only when the slider is released with two valid directories; null means no selection has
   * been made yet, and Copy returns at once.
   */
  File [] fileList = null;
  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanelFP1 = new JPanel();
  JTextField jTextFieldFilePathDst = new JTextField();
  JButton jButtonBrowseDst = new JButton();
  JTextField jTextFieldFilePathSrc = new JTextField();
  JButton jButtonBrowseSrc = new JButton();
  JPanel jPanelFP2 = new JPanel();
  JButton jButtonCopy = new JButton();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JSlider jSlider1 = new JSlider();
  JLabel jLabel1 = new JLabel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JTextArea jTextAreaStatus = new JTextArea();
  JPanel jPanel5 = new JPanel();
  JRadioButton jRadioButtonEvenDist = new JRadioButton();
  JRadioButton jRadioButtonRndDist = new JRadioButton();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  ButtonGroup buttonGroupDistMode = new ButtonGroup();

  //Construct the frame
  public MainFrame() {
    // Enabling window events lets processWindowEvent see the closing event without a registered
    // listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try  {
      // If initialization throws, the error is only printed and the frame keeps whatever
      // components were already set up.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    // The cast relies on a JFrame's default content pane being a JPanel.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(400, 323));
    this.setTitle("Sparse File Copier");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jButtonBrowseDst.setText("...");
    jButtonBrowseDst.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowseDst_actionPerformed(e);
      }
    });
    jTextFieldFilePathDst.setPreferredSize(new Dimension(260, 21));
    jTextFieldFilePathDst.setText("");
    jTextFieldFilePathSrc.setText("");
    jTextFieldFilePathSrc.setPreferredSize(new Dimension(260, 21));
    jButtonBrowseSrc.setText("...");
    jButtonBrowseSrc.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowseSrc_actionPerformed(e);
      }
    });
    jButtonCopy.setText("Copy");
    jButtonCopy.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButtonCopy_actionPerformed(e);
      }
    });
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Percent to Copy");
    jPanel3.setLayout(verticalFlowLayout1);
    // The slider keeps the JSlider default range of 0 to 100, and getFileList reads its value
    // directly as a percentage.
    jSlider1.setMajorTickSpacing(10);
    jSlider1.setPaintLabels(true);
    jSlider1.setPaintTicks(true);
    // A mouse listener rather than a change listener means the selection is rebuilt only when a
    // mouse drag or click ends, not when the value changes by keyboard.
    jSlider1.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseReleased(MouseEvent e) {
        jSlider1_mouseReleased(e);
      }
    });
    jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel2.setText("Source Dir");
    jLabel3.setMaximumSize(new Dimension(51, 15));
    jLabel3.setMinimumSize(new Dimension(51, 15));
    jLabel3.setPreferredSize(new Dimension(51, 15));
    jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel3.setText("Dest Dir");
    jTextAreaStatus.setBackground(SystemColor.menu);
    jTextAreaStatus.setBorder(BorderFactory.createEtchedBorder());
    jTextAreaStatus.setEditable(false);
    jTextAreaStatus.setText("Adjust Percentage Slider...");
    jTextAreaStatus.setColumns(40);
    jTextAreaStatus.setRows(3);
    // The button group makes the two choices exclusive, so getFileList only has to test whether
    // Even is selected.
    jRadioButtonEvenDist.setSelected(true);
    jRadioButtonEvenDist.setText("Even");
    jRadioButtonRndDist.setText("Random");
    jPanel5.setLayout(verticalFlowLayout2);
    // jPanel1 keeps the default JPanel flow layout, so these rows appear in the order they are
    // added and wrap within the window width.
    jPanel1.add(jPanelFP2, null);
    jPanelFP2.add(jLabel2, null);
    jPanelFP2.add(jTextFieldFilePathSrc, null);
    jPanelFP2.add(jButtonBrowseSrc, null);
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jPanel1,  BorderLayout.CENTER);
    jPanel1.add(jPanelFP1, null);
    jPanelFP1.add(jLabel3, null);
    jPanelFP1.add(jTextFieldFilePathDst, null);
    jPanelFP1.add(jButtonBrowseDst, null);
    contentPane.add(jPanel2,  BorderLayout.SOUTH);
    jPanel2.add(jButtonCopy, null);
    jPanel1.add(jPanel3, null);
    jPanel3.add(jSlider1, null);
    jPanel3.add(jLabel1, null);
    jPanel1.add(jPanel5, null);
    jPanel1.add(jPanel4, null);
    jPanel4.add(jTextAreaStatus, null);
    jPanel5.add(jRadioButtonEvenDist, null);
    jPanel5.add(jRadioButtonRndDist, null);
    buttonGroupDistMode.add(jRadioButtonEvenDist);
    buttonGroupDistMode.add(jRadioButtonRndDist);
  }
  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    System.exit(0);
  }
  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
	  JOptionPane.showMessageDialog(
			  this,
			  "Northwind Sparse File Copier\n\n" +
			  "This program copies a decimated subset of files from one location to another.\n" +
			  "It was created as a quick way to sample digital photographs for an electronic \n" +
			  "picture frame.  Either an even or a random sample distribution can be obtained.\n" +
			  "\nNote that you should select *directories*, not files using the file browsers.\n" +
			  "\nSee www.northwind.example for additional information.",
			  "About this program",
			  JOptionPane.PLAIN_MESSAGE
	  );
  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // The default handling runs first, then the whole process exits just as with File, Exit.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  void jButtonBrowseSrc_actionPerformed(ActionEvent e) {
    if (jfcSrc == null) jfcSrc = new JFileChooser(".");
    // Files can be picked here too, but a plain file fails the isDirectory check when the slider
    // is released.
    jfcSrc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int returnVal = jfcSrc.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      jTextFieldFilePathSrc.setText(jfcSrc.getSelectedFile().toString());
    }
  }

  void jButtonBrowseDst_actionPerformed(ActionEvent e) {
    if (jfcDst == null) jfcDst = new JFileChooser(".");
    jfcDst.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int returnVal = jfcDst.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      jTextFieldFilePathDst.setText(jfcDst.getSelectedFile().toString());
    }
  }

  void jButtonCopy_actionPerformed(ActionEvent e) {
    // Nothing selected yet: the slider has not been used
    if (fileList == null) return;
    String srcStr = null;
    String dstStr = null;
    // The two path strings are declared outside the try so the catch can report them. A failure on
    // one file is printed and the loop goes on to the next.
    for (int i=0; i<fileList.length; i++) {
      try {
        srcStr = fileList[i].getCanonicalPath();
        // The destination is read from the text field at copy time, not when the list was built.
        // The source name is kept, so an existing file of that name is overwritten. For example,
        // "out" with "a.jpg" gives "out" + separator + "a.jpg".
        dstStr = jTextFieldFilePathDst.getText() + File.separator + fileList[i].getName();
        File fSrc = new File(srcStr);
        File fDst = new File(dstStr);
        System.out.print(srcStr + " => " + dstStr + "\n");
        copyFile(fSrc, fDst);
      } catch (IOException ex) {
        System.out.print("Error while copying:  " + srcStr + " => " + dstStr + "\n");
      }
    }
  }

  void jSlider1_mouseReleased(MouseEvent e) {
    File fSrc = new File(jTextFieldFilePathSrc.getText());
    File fDst = new File(jTextFieldFilePathDst.getText());
    // On failure only the status text changes; any earlier fileList stays in place and Copy will
    // still use it.
    if (fSrc.isDirectory() && fDst.isDirectory()) {
      fileList = getFileList();
    } else {
      jTextAreaStatus.setText("Source or Destination directories invalid!");
    }
  }

  File[] getFileList() {
    File srcDir = new File(jTextFieldFilePathSrc.getText());
    // listFiles also returns subdirectories; they are counted and can be selected, and copying one
    // fails in FileInputStream and is logged by the Copy loop.
    File srcFileList[] = srcDir.listFiles();
    // Integer arithmetic truncates: 37 files at 50 percent gives 1850 / 100 = 18, and 0 percent
    // gives an empty array.
    int numFiles = srcFileList.length * jSlider1.getValue() / 100;
    File [] retFileList = new File[numFiles];
    if (jRadioButtonEvenDist.isSelected()) {
      // Distribute from beginning to end
      double step = (double)srcFileList.length / numFiles;
      for (int i=0; i<numFiles; i++) {
        retFileList[i] = srcFileList[(int)(i*step)];
      }
    } else {
      // Distribute randomly
      for (int i=0; i<numFiles; i++) {
        boolean retry = true;
        while (retry) {
          retry = false;
          // Math.random is below 1.0, so idx always lies between 0 and length minus 1.
          int idx = (int)(srcFileList.length * Math.random());
          // check to see if selection is already in the list
          for (int j=0; j<i; j++) {
            if (srcFileList[idx].getName().compareTo(retFileList[j].getName()) == 0) {
              retry = true;
              break;
            }
          }
          // With retry set, control returns to the while test and a new index is drawn; otherwise
          // the pick is stored and the while ends.
          if (retry) continue;
          retFileList[i] = srcFileList[idx];
        }
      }
    }
    long bytes = 0;
    for (int i=0; i<numFiles; i++) {
      bytes += retFileList[i].length();
    }
    DecimalFormat df = new DecimalFormat("###.0");
    String bytesStr;
    // Thresholds are decimal: 2,500,000 bytes shows as "2.5 MB" and 1,500 as "1.5 KB", while 1,000
    // or fewer bytes are shown unscaled.
    if (bytes > 1000000) bytesStr = df.format(bytes / 1000000.0) + " MB";
    else if (bytes > 1000) bytesStr = df.format(bytes / 1000.0) + " KB";
    else bytesStr = "" + bytes + " Bytes";
    jTextAreaStatus.setText("Total Files:  " + srcFileList.length +
      "\nSelected Files:  " + numFiles +
      "\nSize:  " + bytesStr);
    return retFileList;
  }

  public void copyFile(File in, File out) throws FileNotFoundException, IOException {
    // Opening the output empties it, so a file is never copied onto itself.
    if (in.getCanonicalPath().equals(out.getCanonicalPath())) throw new IOException("same file");
    // Both streams are closed when the block ends, even on error. An exception skips the timestamp
    // step below.
    try (FileInputStream  fis  = new FileInputStream(in);
         FileOutputStream fos = new FileOutputStream(out)) {
      byte[] buf = new byte[1024];
      int i = 0;
      // read returns -1 at end of file, and only the i bytes just read are written, since the last
      // read may fill only part of the buffer.
      while ((i = fis.read(buf)) != -1) {
         fos.write(buf, 0, i);
      }
    }
    // now set date/time to match
    long srcTime = in.lastModified();
    // The boolean result is not checked, so if the time cannot be set the copy simply keeps its
    // new modification time.
    out.setLastModified(srcTime);
  }
}
