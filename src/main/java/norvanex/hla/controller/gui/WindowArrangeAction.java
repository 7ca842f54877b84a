/*
 * Menu action that lays out every internal frame of a desktop pane in a grid, one row, or one
 * column, splitting the desktop size evenly. The type passed to the constructor picks the title,
 * mnemonic and layout; it must be 0, 1 or 2, since it indexes the title and mnemonic arrays.
 */
package norvanex.hla.controller.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class WindowArrangeAction extends AbstractAction
{
	public static final int TILE = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	private static final String[] titles =
	{
		"Arrange Tiled", "Arrange Horizontal", "Arrange Vertical"
	};
	private static final int[] mnemonic =
	{
		KeyEvent.VK_T, KeyEvent.VK_H, KeyEvent.VK_V
	};

    private JDesktopPane desk;
    private int arrangementType;

    /** Creates a new instance of WindowArrangeAction */
    public WindowArrangeAction(JDesktopPane desk, int type)
    {
        super(titles[type]);
        this.desk = desk;
		 this.arrangementType = type;
		 putValue(MNEMONIC_KEY, new Integer(mnemonic[type]));
        putValue(SHORT_DESCRIPTION, titles[type]);
    }

    public void actionPerformed(ActionEvent evt)
    {
        JInternalFrame[] frames = desk.getAllFrames();

        int count = frames.length;

		  // With no frames there is nothing to lay out, and returning also avoids dividing the
		  // desktop size by zero below.
		  if (count == 0) return;

		  int x, y;


		  // normal tiling
		  int rows, cols;
		  // Tiled layout starts from the integer square root and grows columns first, then rows; 5
		  // frames give 2x2, too small, then 2x3; 7 frames give 2x3, still too small, then 3x3.
		  int sqrt = (int)Math.sqrt(count);
		  if (arrangementType == TILE)
		  {
			  rows = sqrt;
			  cols = sqrt;
			  if ((rows * cols) < count)
			  {
					cols++;
					if ((rows * cols) < count)
					{
						 rows++;
					}
			  }
		  }
		  // VERTICAL arrangement:
		  else if (arrangementType == VERTICAL)
		  {
				rows = 1;
				cols = count;
		  }
		  else // if HORIZONTAL arrangement
		  {

				rows = count;
				cols = 1;
		  }

		  Dimension d = desk.getSize();

        // Integer division leaves any remainder pixels unused at the right and bottom edges.
        int width = d.width / cols;
        int height = d.height / rows;

        int r = 0, c = 0;

		  x = 0;
        y = 0;

		  int di = 0;
		  for (r = 0;r < rows;r++)
		  {
				for (c = 0;c < cols;c++)
				{
					 // A grid can hold more cells than frames, e.g. 5 frames in 2x3, so filling
					 // stops at the last frame.
					 if(di >= count)
					 {
							return;
					 }
					 JInternalFrame frame = frames[di];
					 // Iconified frames are restored first so the resize applies to a visible
					 // frame; a vetoed restore is skipped and the frame is still resized.
					 if (!frame.isClosed() && frame.isIcon())
					 {
						  try
						  {
								frame.setIcon(false);
						  }
						  catch (PropertyVetoException ignored)
						  {
						  }
					 }

					 desk.getDesktopManager().resizeFrame(frame, x, y, width, height);
					 x += width;
					 di++;
				}

				y += height;
				x = 0;
		  }
	 }
}
