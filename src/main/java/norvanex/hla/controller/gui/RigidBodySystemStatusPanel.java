/*
 * Shows, for each pair of a connected body part and a controllable connection, a setpoint and a
 * current position as X, Y, Z and a radius R. The constructor builds one row per entry of the
 * start list through StatusPanel.makePanel and then calls setMode, which sets the border title and
 * fills both columns. updateSetpoint and updateCur walk the two lists by a shared index and write
 * into the same two scratch vectors. They convert to global coordinates only in GLOBAL mode.
 * bodyPosUpdated refreshes the values after a position change.
 */
package norvanex.hla.controller.gui;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import norvanex.hla.rigid.ConnectedBodyPart;
import norvanex.hla.rigid.ControllableConnectionCommunicator;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.Vector3;

public class RigidBodySystemStatusPanel extends StatusPanel
{
  /**
   * Refilled for every row in the constructor. Each row's panel keeps the labels it was handed, so
   * after construction this array holds only the last row's labels.
   */
  protected JLabel lbl[] = new JLabel[4];  
  protected String lbls[] = {"X","Y","Z","R"};
  /**
   * DecimalFormat patterns with one decimal and a literal metre suffix, so 12.34 shows as "12.3
   * m". Index j matches lbls and the column index of txtSet and txtCur.
   */
  protected String formats[] = { "###0.0 m","###0.0 m","###0.0 m","###0.0 m"};

  /**
   * Indexed [row][column]. The row follows the position in startList; columns 0 to 2 are X, Y and
   * Z, and column 3 is R.
   */
  protected JMFormattedTextField[][] txtSet;
  protected JMFormattedTextField[][] txtCur;

  protected List endList;
  protected List startList;

  protected int mode = LOCAL;
  protected String lblMode[] = { "Local", "Global" };

  /**
   * Scratch vectors reused for every row by both update methods, so their contents hold only until
   * the next row is processed.
   */
  protected Vector3 positionV3 = new Vector3();
  protected Vector3 globalPositionV3 = new Vector3();

  public final static int LOCAL = 0;
  public final static int GLOBAL = 1;
  
  public RigidBodySystemStatusPanel( List start, List end )
  {
    this.startList = start;
    this.endList = end;

    ArrayList makes = new ArrayList();

    // Both grids are sized from the start list, so the end list must not be longer, or the update
    // loops index past them.
    txtSet = new JMFormattedTextField[start.size()][4];
    txtCur = new JMFormattedTextField[start.size()][4];

    for( int i = 0; i < start.size(); i++ )
    {
      ConnectedBodyPart cbp = ((ConnectedBodyPart)start.get(i));
      
      for( int j = 0; j < 4; j++ )
      {
        lbl[j] = new JLabel( lbls[j] );
        
        txtSet[i][j] = new JMFormattedTextField( new DecimalFormat(formats[j]) );
        txtSet[i][j].setEditable( false );
        txtSet[i][j].setBorder( BorderFactory.createLineBorder( Color.red ) );
        txtCur[i][j] = new JMFormattedTextField( new DecimalFormat(formats[j]) );
        txtCur[i][j].setEditable( false );
        txtCur[i][j].setBorder( BorderFactory.createLineBorder( Color.black ) );        
      }
      makes.add( makePanel( cbp.getName(), lbl, txtSet[i], txtCur[i] ) );
    }
    setPanels( makes );
    // Fills the fields and sets the border title for the initial LOCAL mode.
    setMode( mode );
  }

  /**
   * v indexes lblMode, so only LOCAL or GLOBAL work. Any other value throws
   * ArrayIndexOutOfBoundsException after mode has already been changed.
   */
  public void setMode( int v )
  {
    mode = v;
    border.setTitle( lblMode[v] );
    updateSetpoint();
    updateCur();
    repaint();
  }

  public void bodyPosUpdated()
  {
    updateCur();
    // In LOCAL mode the setpoint fields keep whatever the last setMode or updateSetpoint call
    // wrote.
    if( mode == GLOBAL ) updateSetpoint();
  }

  public void updateSetpoint()
  {
    for( int i = 0; i < endList.size(); i++ )
    {
      ConnectedBodyPart cbp = ((ConnectedBodyPart)startList.get(i));
      MPosition disp = cbp.getLocalPosition();

      ControllableConnectionCommunicator ccc = ((ControllableConnectionCommunicator)endList.get(i));

      ccc.getBodyGlobalDummyPos( positionV3 );

      // R is the distance in the XY plane between the connection's position and the part's local
      // position. It is taken before any global conversion, so it is the same in both modes; for
      // example, position (3, 4) and local position (0, 0) give 5.
      double r = Math.sqrt( (positionV3.getX()-disp.getX())*
                            (positionV3.getX()-disp.getX()) + 
                            (positionV3.getY()-disp.getY())*
                            (positionV3.getY()-disp.getY()));

      txtSet[i][3].setValue( new Double( r ) );
      
      if( mode == GLOBAL )
      {
        // Converts positionV3 through the parent part's getPart2GlobalTransform into
        // globalPositionV3, which supplies X, Y and Z in this mode.
        cbp.getParent().getPart2GlobalTransform().getGlobalPos( positionV3,globalPositionV3 );
        txtSet[i][0].setValue( new Double( globalPositionV3.getX() ) );
        txtSet[i][1].setValue( new Double( globalPositionV3.getY() ) );
        txtSet[i][2].setValue( new Double( globalPositionV3.getZ() ) );
      }
      else
      {
        txtSet[i][0].setValue( new Double( positionV3.getX() ) );
        txtSet[i][1].setValue( new Double( positionV3.getY() ) );
        txtSet[i][2].setValue( new Double( positionV3.getZ() ) );
      }
    }
  }

  public void updateCur()
  {
    for( int i = 0; i < endList.size(); i++ )
    {
      ConnectedBodyPart cbp = ((ConnectedBodyPart)startList.get(i));
      MPosition disp = cbp.getLocalPosition();

      ControllableConnectionCommunicator ccc = ((ControllableConnectionCommunicator)endList.get(i));

      // Same steps as updateSetpoint, but reads getBodyGlobalPos instead of getBodyGlobalDummyPos
      // and writes to the current-value column.
      ccc.getBodyGlobalPos( positionV3 );
      
      double r = Math.sqrt( (positionV3.getX()-disp.getX())*
                            (positionV3.getX()-disp.getX()) + 
                            (positionV3.getY()-disp.getY())*
                            (positionV3.getY()-disp.getY()));
  
      txtCur[i][3].setValue( new Double( r ) );
      
      if( mode == GLOBAL )
      {
        cbp.getParent().getPart2GlobalTransform().getGlobalPos( positionV3,globalPositionV3 );
        txtCur[i][0].setValue( new Double( globalPositionV3.getX() ) );
        txtCur[i][1].setValue( new Double( globalPositionV3.getY() ) );
        txtCur[i][2].setValue( new Double( globalPositionV3.getZ() ) );
      }
      else
      {
        txtCur[i][0].setValue( new Double( positionV3.getX() ) );
        txtCur[i][1].setValue( new Double( positionV3.getY() ) );
        txtCur[i][2].setValue( new Double( positionV3.getZ() ) );
      }
    }
  }
}
