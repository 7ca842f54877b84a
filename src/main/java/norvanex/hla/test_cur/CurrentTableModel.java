package norvanex.hla.test_cur;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Current data as a table model
 */
public class CurrentTableModel extends AbstractTableModel {

	/**
	 * Data stored as ArrayList of Double [] arrays
	 */
	private ArrayList data = new ArrayList();

	/**
	 * The mode changes only how columns 1 and 2 are shown and edited. Rows are always stored as z,
	 * vx, vy, vz.
	 */
	private boolean xyMode = true;
	private static final String[] columnNamesXY = {"Z [m]", "Vx [m/s]", "Vy [m/s]", "Vz [m/s]"};
	private static final String[] columnNamesRD = {"Z [m]", "Vel [m/s]", "Dir [deg]", "Vz [m/s]"};

	/**
	 * Constructor
	 */
	public CurrentTableModel() {
		// A new model is filled straight from the HLA_Simulation singleton.
		fromHLA_Sim();
	}

	public void setXYMode(boolean mode) {
		if (mode == xyMode) return;
		xyMode = mode;
		fireTableStructureChanged();
	}

	// general model methods

	/**
	 * Insert a new row at the specified index and fill it with values.
	 * The row index must be between 0 and getRowCount() inclusive.
	 */
	public void insertRow (int row) {
		if (row < 0 || row > data.size()) throw new ArrayIndexOutOfBoundsException("Illegal row index");
		// average value computed from neighbours
		double[] avg = new double[4];
		int n = 0;
		for (int c=0; c<4; c++) avg[c] = 0;
		if (row > 0) {
			Double [] a = (Double[])data.get(row-1);
			for (int c=0; c<4; c++) avg[c] += a[c];
			n++;
		}
		if (row < data.size()) {
			Double [] b = (Double[])data.get(row);
			for (int c=0; c<4; c++) avg[c] += b[c];
			n++;
		}
		if (n == 0) n = 1; // no neighbours: row is filled with zeros
		insertRow(row,avg[0]/n,avg[1]/n,avg[2]/n,avg[3]/n);
	}

	/**
	 * Set the number of rows to specified value.
	 * Uses insertRow() or removeRow() to add or delete rows.
	 */	public void setRowCount(int rows) {
		int rowDelta = rows - getRowCount();
		if (rowDelta == 0) return;
		if (rowDelta > 0) { // increase rows
			for (int i = 0; i<rowDelta; i++) {
				// Appended rows get z = index * 10 and zero velocity, e.g. growing from 3 to 5
				// rows adds z 30 and 40.
				insertRow(data.size(), data.size()*10, 0, 0, 0);
			}
		}
		else { // decrease rows. delete from end !
			for (int i = 0; i< -rowDelta; i++) {
				removeRow(data.size()-1); // last row is removed
			}
		}
	}

	/**
	 * Remove specified row
	 */
	public void removeRow (int row) {
		// An out-of-range index is rejected by ArrayList before any event is fired.
		data.remove(row);
		fireTableRowsDeleted(row,row);
	}

	/**
	 * Insert a new row and fill it with values
	 * The row index must be between 0 and getRowCount() inclusive.
	 */
	public void insertRow (int row, double z, double vx, double vy, double vz) {
		if (row < 0 || row > data.size()) throw new ArrayIndexOutOfBoundsException("Illegal row index");
		Double [] points = new Double[4];
		points[0] = new Double(z);
		points[1] = new Double(vx);
		points[2] = new Double(vy);
		points[3] = new Double(vz);
		data.add(row, points);
		fireTableRowsInserted(row,row);
	}

	public Object getValueAt(int row, int column) {
		Double[] points = (Double[]) data.get(row);
		// Depth and Vz are never converted.
		if (xyMode || column == 0 || column == 3) { // return X,Y direct
			return points[column];
		}
		// else need to convert to velocity and direction
		double vx = points[1].doubleValue();
		double vy = points[2].doubleValue();
		if (column == 1) { // return velocity
			// Speed is sqrt(vx² + vy²), e.g. vx 3, vy 4 gives 5.
			return new Double(Math.sqrt(vx*vx+vy*vy));
		}
		else { // return direction
			// Direction is atan2(vy, vx) in degrees, from -180 to 180, measured from the x axis,
			// e.g. vx 0, vy 2 gives 90.
			return new Double(Math.toDegrees(Math.atan2(vy,vx)));
		}
	}

	public String getColumnName(int column) {
		return xyMode ? columnNamesXY[column] : columnNamesRD[column];
	}

	public int getColumnCount() {
		return 4; // z, vx, vy, vz
	}

	public int getRowCount() {
		return data.size();
	}

	public boolean isCellEditable(int str, int row) {
		return true;
	}
	static Class doubleClass;

	public Class getColumnClass(int column) {
		return (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
	}

	public void setValueAt(Object value, int row, int column) {
		Double[] points = (Double [])data.get(row);
		// Edited values must be Double, matching getColumnClass.
		Double NewValue = (Double)value;

		if (xyMode || column == 0 || column == 3) { // just set it
			points[column] = NewValue;
			fireTableCellUpdated(row,column);
			return;
		}

		// else initialize to current value
		double x = points[1].doubleValue();
		double y = points[2].doubleValue();
		if (column == 1) {
			// velocity modified
			// keep current direction and scale x,y components
			double newV = NewValue.doubleValue();
			// The direction is kept and the speed is rescaled. If x and y are both 0, atan2 gives
			// 0, so the new speed points along x.
			double a = Math.atan2(y,x); // angle
			x = newV * Math.cos(a);
			y = newV * Math.sin(a);
		} else {
			// direction modified
			// keep velocity (assume > 0)
			double a = Math.toRadians(NewValue.doubleValue());
			// A direction edit on a zero-speed row leaves vx and vy at 0.
			double v = Math.sqrt(x*x+y*y);
			x = v * Math.cos(a);
			y = v * Math.sin(a);
		}
		// update x,y
		points[1] = new Double(x);
		points[2] = new Double(y);
		// A speed or direction edit changes both stored components, so both cells are refreshed.
		fireTableCellUpdated(row,1);
		fireTableCellUpdated(row,2);
	}

	// end of general model methods

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	void toHLA_Sim() {
		// The simulation receives fresh primitive arrays, not the model's Double rows.
		double [][] cur = new double[data.size()][];
		for (int i=0; i<data.size(); i++) {
			cur[i] = new double[4]; // z, vx, vy, vz
			Double [] points = (Double[])data.get(i);
			for (int c=0; c<4; c++) cur[i][c] = points[c].doubleValue();
		}
		HLA_Simulation.getInstance().setCurrentData(cur);
	}

	void fromHLA_Sim() {
		double [][] cur = HLA_Simulation.getInstance().getCurrentData();
		data.clear();
		for (int i=0; i<cur.length; i++) {
			Double [] points = new Double[4]; // z, vx, vy, vz
			// Each row from the simulation must have at least 4 entries.
			for (int c=0; c<4; c++) points[c] = new Double(cur[i][c]);
			data.add(points);
		}
		// A structure change is fired because the row count may differ completely.
		fireTableStructureChanged();
	}
}
