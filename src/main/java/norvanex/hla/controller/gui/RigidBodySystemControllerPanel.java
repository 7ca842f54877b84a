/*
 * Builds a Swing control panel for one prescribed body: each of the body's controllers gets a row
 * with a slider, a numeric field and a velocity label, beside a crane widget and a status and
 * button column. The constructor reads the controllers and connection communicators from the body,
 * scales every slider to the range 0 to 10000 and, when a Controller is given, subscribes to its
 * "RigidBody" property events. Slider changes push setpoints to every controller and redraw the
 * commanded crane lines, and the OK action then moves the position controllers. Property events
 * that carry the body's name queue a refresh of the widget, sliders, buttons and status on the
 * event dispatch thread. Sliders, fields and labels are arrays kept in the same order as the
 * controllers list, and crane data sits in two lists in matching order.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.Controller;
import norvanex.hla.controller.gui.gauges.CraneWidget;
import norvanex.hla.controller.gui.gauges.SliderGauge;
import norvanex.hla.controller.gui.gauges.SliderGaugeModel;
import norvanex.hla.rigid.AbstractBodyController;
import norvanex.hla.rigid.BodyHapticController;
import norvanex.hla.rigid.BodyPositionController;
import norvanex.hla.rigid.BodyVelocityController;
import norvanex.hla.rigid.ConnectedBodyPart;
import norvanex.hla.rigid.ControllableConnectionCommunicator;
import norvanex.hla.rigid.PrescribedBodyPart;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.Vector3;

public class RigidBodySystemControllerPanel 
	extends JPanel 
	implements PropertyChangeListener, ActionListener, ChangeListener
{
	/**
	 * Count of controllable connection communicators on the body; it sizes the crane widget and
	 * bounds every crane loop.
	 */
	int nrOfCranes = 0;
	
	/**
	 * Subset of controllers that are BodyPositionController instances, filled once in the
	 * constructor and used for STOP, remaining time and button status.
	 */
	protected List positionControllers;
	protected List controllers;
	protected PrescribedBodyPart vessel;
	/**
	 * Connection communicators of the body, index-aligned with craneStartList, which holds each
	 * one's top part.
	 */
	protected List craneEndList;
	protected List craneStartList = new ArrayList();

	protected JPanel ctrPanel = new JPanel();
	
	protected CraneWidget craneWidget;
	/**
	 * Slider, model, field and velocity label arrays share index i with controllers.get(i).
	 */
	protected SliderGauge[] sliders;
	protected SliderGaugeModel[] sliderModels;
	protected JMFormattedTextField[] txtFld;
	protected RigidBodySystemControllerButtonPanel btnPanel;
	protected RigidBodySystemStatusPanel statusPanel;
	
	protected JPanel sliderPanel;
	protected JLabel[] velLbls;

	protected Point2D[] start;
	protected Point2D endPt;

	/**
	 * Scratch vector reused by every call that reads a crane end position, so no allocation
	 * happens per update.
	 */
	protected Vector3 positionV3 = new Vector3();

	protected String[] lblMode = { "Local" , "Global" };
	protected JRadioButton rbtnMode[] = new JRadioButton[lblMode.length];

	
	/**
	 * True until updateSliders has run once, so the first refresh can move every setpoint knob to
	 * the body's actual position.
	 */
	protected boolean firsttime = true;
	
	
	public RigidBodySystemControllerPanel( 
						PrescribedBodyPart vessel,
						Controller controller,
						int widgetId,
						double lengthShip,
						double widthShip)
	{
		this( vessel,
			  controller,
			  widgetId,
			  -lengthShip/2,
			   lengthShip/2,
			  -widthShip/2,
			   widthShip/2);
	}





	/**
	 * Axis limits of the ship outline passed to the crane widget; the other constructor centres
	 * them on zero from length and width.
	 */
	public RigidBodySystemControllerPanel( 
							PrescribedBodyPart vessel,
							Controller controller,
							int widgetId,
							double xMin,
							double xMax,
							double yMin,
							double yMax)
	{
		this.vessel = vessel;
		
		controllers = vessel.getControllers();

		/*
		 * find position controllers
		 */
		
		{
			positionControllers = new ArrayList(1);
			AbstractBodyController dummyController;
			for( 
				java.util.Iterator iter = controllers.iterator();
				iter.hasNext();
				)
			{
				dummyController = ((AbstractBodyController)(iter.next()));
				if( dummyController instanceof BodyPositionController )
				{
					positionControllers.add( dummyController );
				}
			}
		}
		
		

		craneEndList = vessel.getControllableConnectionCommunicators();
		nrOfCranes = craneEndList.size();
		for( 
			java.util.Iterator iter = craneEndList.iterator();
			iter.hasNext();
			)
		{
			craneStartList.add( 
					((ControllableConnectionCommunicator)(iter.next())).findTopPart());
		}
		
		
		

		
		// A slider stores a fraction of the controller's range as an int from 0 to 10000; for
		// example min 0, max 10 and position 2.5 give 2500.
		sliders = new SliderGauge[controllers.size()];
		sliderModels = new SliderGaugeModel[controllers.size()];
		
		for( int i = 0 ; i < controllers.size() ; i++ )
		{
			AbstractBodyController c = 
				(AbstractBodyController)( controllers.get(i) );
			
			sliders[i] = new SliderGauge();
			sliderModels[i] = new SliderGaugeModel();

			sliders[i].setModel( sliderModels[i]);
			
			sliders[i].setCurrentValue( 
					(int)( 
							(c.getPosition() - c.getMinValue())
								/(c.getMaxValue() - c.getMinValue())*10000));
			sliders[i].setValue( 
					(int)( 
							(c.getPosition() - c.getMinValue())
								/(c.getMaxValue() - c.getMinValue())*10000));
			sliders[i].setMinimum( 0 );
			sliders[i].setMaximum( 10000 );
			
			Hashtable labelTable = new Hashtable();
			JLabel tmpLbl, tmpLbl2;
			// DOF indices above 3 are treated as angles: range labels show degrees, while the
			// values kept by the controller are in radians.
			if( c.getDofIndx() > 3 )
			{
				DecimalFormat df = new DecimalFormat( "### [deg]" );
				tmpLbl = new JLabel( df.format( Math.toDegrees(c.getMinValue())));
				tmpLbl2 = new JLabel( df.format( Math.toDegrees(c.getMaxValue())));
			}
			else
			{
				DecimalFormat df = new DecimalFormat( "###.#E0 [m]" );
				tmpLbl = new JLabel( df.format( c.getMinValue()), SwingConstants.CENTER );
				tmpLbl2 = new JLabel(df.format( c.getMaxValue()), SwingConstants.CENTER );
			}
			
			tmpLbl.setFont( new Font( "Monospaced", Font.PLAIN, 11 ));
			tmpLbl2.setFont( new Font( "Monospaced", Font.PLAIN, 11 ));
			
			// Only the two ends of the slider get labels, placed at the 0 and 10000 ticks.
			labelTable.put( new Integer( 0 ), tmpLbl);
			labelTable.put(new Integer( 10000), tmpLbl2);

			sliders[i].setMinorTickSpacing( 500 );
			sliders[i].setMajorTickSpacing( 1000 );
			sliders[i].setPaintTicks( true );
			sliders[i].setLabelTable( labelTable );
			sliders[i].setPaintLabels( true );
			
			sliders[i].addChangeListener( this );

			// Velocity and haptic controllers get their setpoint from updateSliders rather than
			// from the user, so their sliders accept no input.
			if( c instanceof BodyVelocityController
				|| c instanceof BodyHapticController )
			{
				sliders[i].setEnabled( false );
			}
		}

		
		JLabel[] posLbls = new JLabel[controllers.size()];
		velLbls = new JLabel[controllers.size()];
	 	txtFld = new JMFormattedTextField[controllers.size()];
	 	
		for( int i = 0 ; i < controllers.size() ; i++ )
		{
			AbstractBodyController c = 
				(AbstractBodyController)( controllers.get(i) );
			posLbls[i] = new JLabel( c.getName());

			txtFld[i] = new JMFormattedTextField( new DecimalFormat("##0.0"));
			txtFld[i].setBorder( BorderFactory.createLineBorder(Color.red));
			txtFld[i].addActionListener(this);
			txtFld[i].setEditable( true );

			// Velocity controllers take no typed setpoint; because the field is hidden before
			// makeSliderPanel runs, the velocity label moves up into the field's row.
			if( c instanceof BodyVelocityController )
			{
				txtFld[i].setEnabled( false );
				txtFld[i].setVisible( false );
			}
			
			txtFld[i].setPreferredSize( 
					new Dimension( 	30, (int)( txtFld[i].getPreferredSize().getHeight())));

			
			velLbls[i] = new JLabel( "");
		}

		sliderPanel = new JPanel();

		GridLayout gbl = new GridLayout();
		gbl.setColumns( 1 );
		gbl.setRows( controllers.size());
		sliderPanel.setLayout( gbl );
		
		for( int i = 0 ; i < controllers.size() ; i++ )
		{
			sliderPanel.add( makeSliderPanel( posLbls[i], velLbls[i], txtFld[i], sliders[i] ));
		}
		
		
		craneWidget = new CraneWidget( widgetId, nrOfCranes  );
		craneWidget.setShipDimension( 
				(float)xMin, (float)xMax, 
				(float)yMin, (float)yMax );
		
		// Each start point is the local X and Y of a crane's top part and is fixed after
		// construction; a single endPt object is reused for every crane end.
		start = new Point2D.Double[nrOfCranes];
		endPt = new Point2D.Double();
		for( int i = 0; i < nrOfCranes; i++ )
		{
			MPosition p = ((ConnectedBodyPart)(craneStartList.get(i))).getLocalPosition();
			
			start[i] = new Point2D.Double();
			start[i].setLocation( p.getX(), p.getY());
			
			((ControllableConnectionCommunicator)(craneEndList.get(i))).getBodyGlobalPos( positionV3);
			endPt.setLocation( positionV3.getX(), positionV3.getY());
			// At start both the current and the commanded line of each crane end at the body's
			// present global position.
			craneWidget.setCraneCurrent( i, start[i], endPt );
			craneWidget.setCraneCmd( i, start[i], endPt );
		}

			ctrPanel = new JPanel();
		

			ctrPanel.setLayout( new BorderLayout());
			

			ctrPanel.add( sliderPanel, BorderLayout.NORTH );

			{
				ButtonGroup group = new ButtonGroup();
				
				
				JPanel modePanel = new JPanel();

				modePanel.setBorder( BorderFactory.createTitledBorder( "Mode" ));
				ModeActionListener modeActionListener = new ModeActionListener();
				// Mode buttons share a group so only one is selected; ModeActionListener maps the
				// chosen button's action command back to its index.
				for( int i = 0 ; i < rbtnMode.length ; i++ )
				{
					rbtnMode[i] = new JRadioButton( lblMode[i]);
					rbtnMode[i].setActionCommand( lblMode[i]);
					group.add( rbtnMode[i]);
					rbtnMode[i].addActionListener( modeActionListener);
					modePanel.add( rbtnMode[i]);
					
				}

				JPanel xx = new JPanel();
				xx.setLayout( new BorderLayout());
				xx.add( craneWidget, BorderLayout.CENTER );
				xx.add( modePanel, BorderLayout.EAST );
			
				// The mnemonics correspond to the Alt-L and Alt-G keys listed in the help text.
				rbtnMode[0].setSelected( true );
				rbtnMode[0].setMnemonic( KeyEvent.VK_L );
				rbtnMode[1].setMnemonic( KeyEvent.VK_G );
				

				ctrPanel.add( xx, BorderLayout.CENTER );
			}
		
		

		
		statusPanel = new RigidBodySystemStatusPanel( craneStartList, craneEndList ); 
		// The button panel reads its tooltips on demand from the two inner sources, so the ETA
		// text always reflects current slider and controller state.
		btnPanel = new RigidBodySystemControllerButtonPanel( 
						new MoveTimeTipSource(),
						new TimeRemainingTipSource());
		btnPanel.addActionListener( this );
										
		

		JPanel xx = new JPanel();
		xx.setLayout( new BorderLayout());
		xx.add( statusPanel, BorderLayout.CENTER );
		xx.add( btnPanel, BorderLayout.SOUTH );
		
		

		
		this.setLayout( new BorderLayout());
		this.add( ctrPanel, BorderLayout.CENTER );
		this.add( xx, BorderLayout.EAST );

		
		// With a null controller no property events are received, so the current positions,
		// velocities and button status are never refreshed after construction.
		if( controller != null )
		{
			controller.addPropertyChangeListener(
					"RigidBody", 	
					this);
		}
	}
	
	
	/**
	 * 
	 * @return The name of the controlled vessel.
	 */
	public String getID()
	{
		return vessel.getName();
	}
	

	/**
	 * 
	 * @return Time required to move all position controlled DOFs to the slider setpoints
	 */
	public double getMaxMoveTime()
	{
		// Starts at 0, so with no position controllers the result is 0 and the execute tooltip
		// shows no ETA.
		double maxMoveTime = 0d;
		
		for( int i = 0; i < controllers.size(); i++ )
		{
			if( controllers.get(i) instanceof BodyPositionController )
			{
				// The longest time among the position DOFs to reach its slider setpoint; the OK
				// action uses it as the common duration for all of them.
				maxMoveTime = Math.max( 
						maxMoveTime ,
						((BodyPositionController)( controllers.get( i ))).getMoveTime(
								getSliderDoubleValue( i )));
						
			}
		}
		return maxMoveTime;
	}

	

	/**
	 * 
	 * @return Remaning time until all controlled DOFs have reached setpoint
	 */
	public double getRemainingMoveTime()
	{
		double remainingMoveTime = 0d;
		
		// Takes the largest remaining time over position controllers; the TimeRemainingTipSource
		// tooltip uses it.
		for( int i = 0; i < positionControllers.size(); i++ )
		{
				remainingMoveTime = 
					Math.max( 
							remainingMoveTime ,
							((BodyPositionController)( positionControllers.get( i ))).getRemaningMoveTime());
						
		}
		return remainingMoveTime;
	}

	


	/**
	 * Handling of all gui-events except change in slider position
	 */
	public void actionPerformed( ActionEvent evt )
	{
		double setpoint;
		
		// Text fields are matched by identity to find their controller row; the return after a
		// match skips updateBtnPanel.
		if( evt.getSource() instanceof JMFormattedTextField )
		{
			for( int i = 0 ; i < controllers.size() ; i++ )
			{
				if( evt.getSource().equals( txtFld[i]))
				{
					setpoint = 
						( ((Number)(txtFld[i].getValue())).doubleValue());
					
					AbstractBodyController c = 
						(AbstractBodyController)( controllers.get(i) );
					
					// Typed angles are in degrees and are turned into radians before scaling,
					// because the controller range is in radians.
					if( c.getDofIndx() > 3 )
					{
						/*
						 * Convert from degrees to radians if variable is
						 * angle.
						 */
						
						setpoint = Math.toRadians( setpoint );
					}
					
					double minValue = c.getMinValue();
					// Maps the typed value to slider units and clamps to 0 to 10000; for example
					// min -1, max 1 and setpoint 0.5 give 7500, and setpoint 3 gives 20000, which
					// is set as 10000.
					int value = 
						(int)( 
							(setpoint - minValue)
										/(c.getMaxValue()-minValue)*10000);
					if( value >= sliders[i].getMaximum()) 
					{
						sliders[i].setValue( 10000 );
					}
					else if( value <= sliders[i].getMinimum())
					{
						sliders[i].setValue( 0 );
					}
					else
					{
						sliders[i].setValue( value );
					}
					
					return;
				}
			}			
		}
		else
		{
			if( evt.getActionCommand().equals( "OK" ))
			{
				// One move time for all DOFs, so each position controller gets its own velocity
				// and all arrive together; for example a 10 s move time with 2 m and 5 m to go
				// would be expected to give different speeds.
				double moveTime = getMaxMoveTime();
				System.out.println( "Move time: " + moveTime );
				
				
				AbstractBodyController bc;
				for( int i = 0; i < controllers.size() ; i++ )
				{
					if( controllers.get(i) instanceof BodyPositionController )
					{
						bc = (BodyPositionController)( controllers.get(i));
						

						double moveVelocity = 
							((BodyPositionController)( bc)).getMoveVelocity(
											getSliderDoubleValue(i), 
											moveTime );
					
						System.out.println( "Moving controller_" + i + " with speed " + moveVelocity );
						
						try
						{				
							// A zero velocity skips the move call for that DOF; an exception shows
							// an error dialog and the loop carries on with the remaining
							// controllers.
							if( moveVelocity != 0 )
							{
								((BodyPositionController)( bc)).move( 
										getSliderDoubleValue(i),	
										moveVelocity);
							}
						}
						catch (Exception e)
						{
							Msg.showErrorMessage( this, "" + e, "Error moving rigid body" );
						}
					}
				}
			}
			else if( evt.getActionCommand().equals( "STOP" ))
			{
				System.out.println( "STOP" );
				
				BodyPositionController bpc;
				// Only position controllers that report being active are sent stop.
				for( int i = 0; i < positionControllers.size() ; i++ )
				{
					bpc = (BodyPositionController)( positionControllers.get(i));
					if( bpc.isActive())
					{				
						bpc.stop();					
					}

				}
			}
			else if( evt.getActionCommand().equals( "HELP" ))
			{
				Msg.showInformationMessage( this, 
						"Quick Keys" + '\n' +
						"<ALT>-L: Local mode" + '\n' +
						"<ALT>-G: Global mode" + '\n' +
						"<ALT>-E: Execute, send command to Simo" + '\n' +
						"<ALT>-S: Stop, stop any movement" + '\n' +
						"\n", 
						"Winch Help" );
				
			}
			
			// Runs after OK, STOP, HELP or any other command so the execute or stop indicator
			// matches the new controller states.
			updateBtnPanel();
		}
	}
	

	/**
	 * Updates overall status of integrated execute/stop button
	 *
	 */
	protected void updateBtnPanel()
	{
		// Active controllers are counted as stopping when a stop was requested, otherwise as
		// moving.
		int nrOfSimoIsActive = 0;
		int nrOfSimoIsStopping = 0; 
		BodyPositionController bpc;
		for( int i = 0 ; i < positionControllers.size() ; i++ )
		{
			bpc = (BodyPositionController)( positionControllers.get(i));
			if( bpc.isActive()) 
			{
				if( bpc.isStopRequested())
				{
					nrOfSimoIsStopping++;
				}
				else
				{
					nrOfSimoIsActive++;
				}
			}
		}
		int activityStatus = 0;
		// Moving outranks stopping: one moving and two stopping controllers still give status 2;
		// with no active controller the status is 0.
		if( nrOfSimoIsActive > 0 )
		{
			// moving
			activityStatus = 2;
		}
		else if( nrOfSimoIsStopping > 0 )
		{
			// stopping
			activityStatus = 1;
		}
		else
		{
			// idle
			activityStatus = 0;
		}
		
		btnPanel.setMoving( activityStatus );

		
	}
	

	
	/**
	 * Updates the draw of the crane's stroke
	 */
	protected void updateWidget()
	{
		// Redraws only each crane's current line from the body's global position; the commanded
		// line changes in stateChanged.
		for( int i = 0; i < nrOfCranes; i++ )
		{
			((ControllableConnectionCommunicator)(craneEndList.get(i))).getBodyGlobalPos( positionV3);
			endPt.setLocation( positionV3.getX(), positionV3.getY());
			craneWidget.setCraneCurrent( i, start[i], endPt );
		}
		craneWidget.repaint();
	}
	

	/**
	 * Update position of sliders and velocity of each controlled DOF
	 */
	protected void updateSliders()
	{
		AbstractBodyController bodyController;
		
		for( int i = 0; i < controllers.size(); i++ )
		{
			bodyController = (AbstractBodyController)( controllers.get(i));
					
			double vel, pos; 

			pos = bodyController.getPosition();
			double minValue = (bodyController.getMinValue());
			double maxValue = (bodyController.getMaxValue());
			// The current-value marker always follows the actual position, while the setpoint knob
			// is left to the user except in the cases below.
			sliders[i].setCurrentValue( 
					(int)(( pos - minValue )
									/( maxValue - minValue )*10000));
			
			// On the first refresh every knob snaps to the actual position; after that only
			// velocity controllers follow it, so later user setpoints are kept.
			if( firsttime ||  
				bodyController instanceof BodyVelocityController )
			{
				sliders[i].setValue( 
					(int)(( pos - minValue )
									/( maxValue - minValue )*10000));
			}
			
			// Haptic controllers show their commanded position on the knob, overriding any value
			// set just above.
			if( bodyController instanceof BodyHapticController )
			{
				double cmdPos = 
					((BodyHapticController)bodyController).getCommandedPosition();
				sliders[i].setValue( 
						(int)((cmdPos - minValue )
										/( maxValue - minValue )*10000));
			}
			
			if( bodyController.getDofIndx() > 3 )
			{
				// Angular DOFs (index above 3) are handled in radians; this factor turns rad/s
				// into deg/s for display, the same conversion as Math.toDegrees.
				vel = 57.29577951308232*bodyController.getVelocity();
			}
			else
			{
				vel = bodyController.getVelocity();
			}
			
			// The pattern keeps one to two decimals, so 0.1234 m/s displays as "0.12 m/s".
			String lblString = 
				(new DecimalFormat( "0.0#")).format(vel) + 
				" " + 
				(bodyController.getDofIndx() > 3? "deg/s" : "m/s" );
			velLbls[i].setText( lblString);
		}
		firsttime = false;
	}
	

	/**
	 * 
	 * @param index	Position index in controller list
	 * @return Current position of the corresponding slider
	 */
	protected double getSliderDoubleValue( int index )
	{
		double min = 
			((AbstractBodyController)( controllers.get( index ))).getMinValue();
		double max = 
			((AbstractBodyController)( controllers.get( index ))).getMaxValue();
		// Inverse of the 0 to 10000 scaling, clamped to the controller's limits; for example min
		// -1, max 1 and slider value 7500 give 0.5.
		double result = (sliders[index].getValue()/10000d)*(max-min) + min;
		if( result > max )
			return max;
		else if( result < min )
			return min;
		else
			return result;
	}
		

	/**
	 * 
	 * @param labelPos name label
	 * @param labelVel velocity label
	 * @param field text field for position
	 * @param slider slider gauge/slider
	 * @return A panel containing all input parameters
	 */
	protected JPanel makeSliderPanel( JLabel labelPos, JLabel labelVel, JMFormattedTextField field, SliderGauge slider )
	{
		JPanel hPanel = new JPanel();
		
		// Column 0 stacks name, field and velocity label; column 1 holds the slider, spanning two
		// rows and taking all spare width and height.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		hPanel.setLayout( gbl );
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets( 1, 1, 1, 1 );
		
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		
		gbc.gridy = 0;
		gbc.gridx = 0;
		hPanel.add( labelPos );
		gbc.anchor = GridBagConstraints.SOUTH;
		gbl.setConstraints( labelPos, gbc );

		gbc.gridy = 1;
		gbc.gridx = 0;
		hPanel.add( field );
		gbc.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints( field , gbc);

		// When the field is hidden the velocity label takes row 1, so no empty row is left under
		// the name.
		if( field.isVisible())
		{
			gbc.gridy++;
		}
		gbc.gridx = 0;
		hPanel.add( labelVel );
		gbc.anchor = GridBagConstraints.LINE_START;
		gbl.setConstraints( labelVel, gbc );
		
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		hPanel.add(slider);
		gbc.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints( slider, gbc );

		hPanel.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ));

		return hPanel;
		
	}

	
	/**
	 * Passing of gui-events to motion controller (winch/crain/manipulator) per slider/DOF
	 * when modifying setpoints for each DOF
	 */
	public void stateChanged( ChangeEvent evt )
	{
	
		// Any slider change pushes the setpoints of all controllers, not only the changed one, and
		// rewrites every field, in degrees for angular DOFs.
		for( int i = 0; i < controllers.size(); i++ )
		{
			AbstractBodyController bodyController = (AbstractBodyController)( controllers.get(i));

			bodyController.setDummyPos( getSliderDoubleValue(i));
			
			
			if( bodyController.getDofIndx() > 3 )
			{
				/*
				 * Show values as degrees if variable is
				 * angle.
				 */
				
				txtFld[i].setValue( 
						new Double( Math.toDegrees(getSliderDoubleValue(i))));
			}
			else
			{
				txtFld[i].setValue( 
						new Double(	getSliderDoubleValue(i)));
			}
		}
	
	
		// The commanded crane lines end at the global position computed from the dummy setpoints,
		// so the widget previews the target before OK is pressed.
		for( int i = 0; i < nrOfCranes; i++ )
		{
			((ControllableConnectionCommunicator)(craneEndList.get(i))).getBodyGlobalDummyPos( positionV3);
			endPt.setLocation( positionV3.getX(), positionV3.getY());
			craneWidget.setCraneCmd( i, start[i], endPt );
		}

		craneWidget.repaint();

		statusPanel.updateSetpoint();
	}
	
	
	/**
	 * Handling of gui-events not sendt from this responder.
	 * e.g. updates of positions of rigid body per sumulation frame
	 */
	public void propertyChange( final PropertyChangeEvent evt )
	{
		// The new value is cast to String and compared with the body's name, so events for other
		// bodies are ignored.
		if( ((String)(evt.getNewValue())).equals(vessel.getName()))
		{
			// invokeLater queues the refresh on the event dispatch thread, running widget,
			// sliders, buttons and then status in that order.
			SwingUtilities.invokeLater( 
					new Runnable()
					{
						public void run()
						{
							updateWidget();

							updateSliders();

							updateBtnPanel();
							
							statusPanel.bodyPosUpdated();
						}
					});
		}
	}
	

	/**
	 * Informer of current activity status of a motion controller 
	 * with respect to positioning
	 */
	private class TimeRemainingTipSource implements ToolTipTextSource
	{
		private DecimalFormat format = new DecimalFormat( "###.# sec" );
		
		public String getToolTipText()
		{
			// Evaluated on each tooltip request; a time of zero or less shows the plain label with
			// no ETA.
			double time = getRemainingMoveTime();
			if( time <= 0 )
			{
				return "Activity indicator";
			}
			else
			{
				return "Activity indicator - ETA " + format.format( time );
				
			}
		}
	}
	

	/**
	 * Informer of time to move all DOFs to the slider setpoints
	 */
	private class MoveTimeTipSource implements ToolTipTextSource
	{
		private DecimalFormat format = new DecimalFormat( "###.# sec" );
		
		public String getToolTipText()
		{
			// Evaluated on each tooltip request from the current slider setpoints; zero or less
			// shows only "Execute".
			double time = getMaxMoveTime();
			if( time <= 0 )
			{
				return "Execute";
			}
			else
			{
				return "Execute - ETA " + format.format( time );
				
			}
		}
	}


	
	class ModeActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			for( int i = 0 ; i < lblMode.length ; i++ )
			{
				// Button index 0 is Local and 1 is Global; that index is what the status panel
				// receives as the mode.
				if( evt.getActionCommand().equals( lblMode[i]))
				{
					statusPanel.setMode( i );
				}
			}
		}
	}
	
}
