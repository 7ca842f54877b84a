/*
 * Produces time-series objects of the MOP.SimpleTimeSeries class: each SourceTSObj holds a name
 * and channel names, works out attribute sizes from them, and writes the channel count, padded
 * channel ids and per-channel samples into arrays the HLA app hands it. The nested
 * HLASourceTSObjects registers one object per SourceTSObj, passes the sizes from getDimensions to
 * initializeObjectAttributes, maps the returned buffers back with mapArr, and then calls initData
 * once and updateAttributes at each step before flagging and sending all three attributes.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class SourceTSObj{
	int[] info;
	double[] ts;
	char[] id;
	String[] channels;
	String objID;
	int nchnid;
	int s_iInfo;
	int s_id;
	int s_res;
	public SourceTSObj(String oname, String[] betegn){
		this.channels=betegn;
		this.objID=oname;
		dimData();
	}

	public String getObjID(){return objID;}
	public int[] getDimensions(){
		// For channels A-Channel 1 to 3 every name is 11 characters, so this yields {2, 33, 3}:
		// two info ints, three 11-character id slots and one sample per channel.
		return new int[]{s_iInfo, s_id, s_res};
	}
	public void mapArr(int[] arr){this.info=arr;}
	public void mapArr(char[] arr){this.id=arr;}
	public void mapArr(double[] arr){this.ts=arr;}

	/**
	 * All three mapArr calls must come first, and info needs at least two elements; names shorter
	 * than the slot width leave the rest of their slot untouched.
	 */
	public void initData(){
		info[0]=channels.length;
		info[1]=nchnid;

		for(int i=0;i<channels.length;i++){
			channels[i].getChars(0, channels[i].length(), this.id, i*nchnid);
			ts[i]=0;
		}
	}

	public void updateAttributes(int istep){

		for(int i=0;i<channels.length;i++){
			// Objects whose name starts with TS_1 get sine samples and all others cosine; at step
			// 2, channel 1 of TS_1 becomes sin(3).
			if(objID.startsWith("TS_1")){
				ts[i]=Math.sin(istep+i);
			}else{
				ts[i]=Math.cos(istep+i);
			}
		}
	}
	private void dimData(){
		s_iInfo=2;
		// slot width for channel ids is the longest channel name
		for(int i=0;i<channels.length;i++){
			// Relies on nchnid starting at its default of zero; with no channels every size except
			// s_iInfo stays zero.
			if(this.nchnid<channels[i].length())
				this.nchnid=channels[i].length();
		}
		this.s_id=nchnid*channels.length;
		this.s_res=channels.length;
	}

	public static void main(String[] args) {

		// The host comes from the first program argument, so running with none throws
		// ArrayIndexOutOfBoundsException.
		new HLASourceTSObjects(args[0],new SourceTSObj[]{
				new SourceTSObj("TS_1",new String[]{"A-Channel 1","A-Channel 2","A-Channel 3"}),
				new SourceTSObj("TS_2",new String[]{"B-Channel 1","B-Channel 2","B-Channel 3"})
		}).runSimulation(false);
	}

	public static class HLASourceTSObjects extends HLAApp{
		private SourceTSObj[] objects;
		private int[] oh_handles;
		private	int ch_simpleTS;
		private int ah_iInfo;
		private int ah_chID;
		private int ah_ts;

		public HLASourceTSObjects(String host,SourceTSObj[] sobjs){
			super(host, "test", "TS", 1d);
			this.objects=sobjs;
			oh_handles=new int[sobjs.length];
		}

		protected void publishAndSubscribeObjects() throws HLAException {
			this.ch_simpleTS=helper.getClassHandle("MOP.SimpleTimeSeries");
			this.ah_iInfo=helper.getClassAttributeHandle(this.ch_simpleTS, "iInfo");
			this.ah_chID=helper.getClassAttributeHandle(this.ch_simpleTS, "chanID");
			this.ah_ts=helper.getClassAttributeHandle(this.ch_simpleTS, "ts");

			helper.publishClassAttributes(this.ch_simpleTS, 
					new int[] {ah_iInfo, ah_chID, ah_ts}, 
					new int[] {1, 4, 3});
		}

		protected void registerObjects() throws HLAException {
			for(int i=0;i<objects.length;i++){
				this.oh_handles[i]=helper.registerObject(objects[i].getObjID(), this.ch_simpleTS);
				helper.initializeObjectAttributes(oh_handles[i], new int[]{ah_iInfo,ah_chID,ah_ts}, objects[i].getDimensions());

				objects[i].mapArr(helper.getIntegerAttribute(oh_handles[i],ah_iInfo));
				objects[i].mapArr(helper.getCharacterAttribute(oh_handles[i], ah_chID));
				objects[i].mapArr(helper.getDoubleAttribute(oh_handles[i], ah_ts));
			}
		}

		protected void initializeObjects() throws HLAException {
			for(int i=0;i<objects.length;i++){
				objects[i].initData();

				helper.attributeUpdated(oh_handles[i], ah_iInfo);
				helper.attributeUpdated(oh_handles[i], ah_chID);
				helper.attributeUpdated(oh_handles[i], ah_ts);
				helper.sendObjectUpdates(oh_handles[i]);
			}
		}

		protected void discoverObjects() throws HLAException {
		}

		protected void doTimeStepWork(int istep, double time, double dt)throws HLAException {
			for(int i=0;i<objects.length;i++){
				objects[i].updateAttributes(istep);

				helper.attributeUpdated(oh_handles[i], ah_iInfo);
				helper.attributeUpdated(oh_handles[i], ah_chID);
				helper.attributeUpdated(oh_handles[i], ah_ts);
				helper.sendObjectUpdates(oh_handles[i], dt);
			}

		}

		protected void finishSimulation() throws HLAException {
		}
	}
}
