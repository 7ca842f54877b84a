/*
 * Command console panel: a read-only output area in a scroll pane above a labelled single-line
 * command field. Callers register a listener with addTextFieldActionListener, which the JTextField
 * fires when Enter is pressed. They then read the text with getCmd and write results with append.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TextControllerPanel extends JPanel
{
  JLabel label = new JLabel( "Command" );
  JTextField txtCmd = new JTextField();
  JTextArea txtOut = new JTextArea();
  JScrollPane scrollPane = new JScrollPane( txtOut );

  public TextControllerPanel()
  {
    setLayout( new BorderLayout() );

    JPanel pane = new JPanel();
    pane.setLayout( new BorderLayout() );
    pane.add( txtCmd, BorderLayout.CENTER );
    pane.add( label, BorderLayout.WEST );

    txtOut.setEditable( false );

    add( scrollPane, BorderLayout.CENTER );
    add( pane, BorderLayout.SOUTH );
  }

  /**
   * Returns the field text as typed; nothing here clears the field after a command.
   */
  public String getCmd()
  {
    return txtCmd.getText();
  }

  public void addTextFieldActionListener( ActionListener al )
  {
    txtCmd.addActionListener( al);
  }

  /**
   * Each call adds exactly one line to the output, ended by a newline.
   */
  public void append( String v )
  {
    txtOut.append( v );
    txtOut.append( "\n" );
  }

  //FOR TESTS------------------------------------------------

  public static void main( String[] args )
  {
    // Standalone test that shows the panel in a 300 by 300 frame with no listener attached.
    final JFrame frm = new JFrame();

    frm.getContentPane().add( new TextControllerPanel(), BorderLayout.CENTER );

    frm.setSize( new Dimension( 300, 300 ) );

    frm.setVisible( true );
  }
}
