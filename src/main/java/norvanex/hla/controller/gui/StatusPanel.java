/*
 * Base panel with a titled border that stacks child components vertically using GridBagLayout,
 * plus a static helper that builds labelled grids of fields. Subclasses build rows with makePanel,
 * hand them to setPanels and change the shared border's title.
 */
package norvanex.hla.controller.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class StatusPanel extends JPanel
{
  protected String id = "";
  protected int index = 0;
  protected TitledBorder border = new TitledBorder( "" );
  
  public StatusPanel()
  {
    super();
    setBorder( border );
  }
  
  public StatusPanel( String id, int index )
  {
    this();
    this.id = id;
    this.index = index;
  }
  
  /**
   * c2 goes in the top row and c1 below it. Only c1 gets vertical weight, so it takes any extra
   * height.
   */
  protected void setPanels( Component c1, Component c2 )
  {
    removeAll();
    
    GridBagLayout gbk = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    
    setLayout( gbk );
    
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 1, 1, 1, 1 );
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;  
    add( c2 );
    gbk.setConstraints( c2, gbc );

    gbc.gridy = 1;
    gbc.weighty = 1.0;
    add( c1 );
    gbk.setConstraints( c1, gbc );
  }
  
  /**
   * Stacks the components in list order, one per row. Only the last one gets weighty 1.0, which
   * pushes the others to the top. An empty list leaves the panel empty.
   */
  protected void setPanels( List comps )
  {
    removeAll();
    
    GridBagLayout gbk = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    
    setLayout( gbk );
    
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 1, 1, 1, 1 );
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    
    int cnt = 0;
    for( Iterator it = comps.iterator(); it.hasNext(); )
    {
      Component c = (Component)it.next();
      gbc.gridy = cnt++;
      add( c );
      // Checked before setConstraints so that the extra weight applies to this final component.
      if( !it.hasNext() ) gbc.weighty = 1.0;
      gbk.setConstraints( c, gbc );
    }
  }  
  
  public static JPanel makePanel( String title, Component cls[], 
    Component fields1[] )
  {
    return makePanel( title, cls, fields1, null );
  }
  
  /**
   * Lays out one row per entry of cls: the label goes in column 0, fields1 in column 1 and, when
   * fields2 is not null, fields2 in column 2. fields1 and fields2 need at least cls.length
   * entries. Only the last row's fields get weightx and weighty 1.0, which widens the field
   * columns and lets the last row take the extra height. A null title leaves the panel without a
   * border.
   */
  public static JPanel makePanel( String title, Component cls[], 
    Component fields1[], Component fields2[] )
  {
    JPanel p = new JPanel();
    
    GridBagLayout gbk = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    
    p.setLayout( gbk );
    
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 1, 1, 1, 1 );
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    
    for( int i = 0; i < cls.length; i++ )
    {
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.gridy = i;
      gbc.gridx = 0;
      p.add( cls[i] );
    
      gbk.setConstraints( cls[i], gbc );
      
      gbc.gridx = 1; 
      if( i == cls.length-1 ){ gbc.weightx = 1.0; gbc.weighty = 1.0; }    
      p.add( fields1[i] );
      gbk.setConstraints( fields1[i], gbc );
      
      if( fields2 != null )//dualmode
      {
        gbc.gridx = 2; 
        p.add( fields2[i] );
        gbk.setConstraints( fields2[i], gbc );
      }
    }
    
    if( title != null )
    {
      p.setBorder( new TitledBorder( title ) );
    }
    
    return p;
  }   
}
