import javax.microedition.rms.RecordStore;

class RMSAccess {

	public RecordStore rs;

	RMSAccess(String rsName) {
		try {
			rs = RecordStore.openRecordStore(rsName, true);
			// A new store gets four records, ids 1 to 4, so readers can count on four scores.
			if (rs.getNumRecords() == 0) {
				writeInt2Rs(4000);
				writeInt2Rs(3000);
				writeInt2Rs(1500);
				writeInt2Rs(500);
			} //end if
		} catch (Exception e) {
			System.out.println(e);
		} //end try
	} //end RMSAccess constructing method

	//write Integer to Record Store
	public void writeInt2Rs(int intm) {
		try {
			rs.addRecord(intToByte(intm), 0, intToByte(intm).length);
		} //end try
		catch (Exception e) {
		} //end catch
	} //end writeInt method

	//Integer to Byte[]
	public byte[] intToByte(int intm) {
		// Big-endian: 3000 (0x0BB8) becomes {0, 0, 0x0B, 0xB8}.
		byte[] intarray = new byte[4];
		intarray[0] = (byte) (0xff & (intm >> 24));
		intarray[1] = (byte) (0xff & (intm >> 16));
		intarray[2] = (byte) (0xff & (intm >> 8));
		intarray[3] = (byte) (0xff & (intm >> 0));
		return intarray;
	} //end intToByte method

	//Byte to Integer
	public int byteToInt(byte[] intB) {
		// Reverses intToByte; UByte turns the signed byte -72 back into 184 (0xB8).
		return (((((UByte(intB[0]) << 8) + UByte(intB[1])) << 8) + UByte(intB[2]))
				<< 8) + UByte(intB[3]);
	} //end byteToInt method

	//read Integer from Record Store
	public int ReadInt4Rs(int id) {
		// If the record cannot be read, the four zero bytes stay and 0 is returned.
		byte[] f = new byte[4];
		try {
			f = rs.getRecord(id);
		} //end try
		catch (Exception e) {
		} //end catch
		return byteToInt(f);
	} //end ReadInt4Rs method

	public static int UByte(byte b) {
		int B = b;
		if (B < 0)
			B = B + 256;
		return B;
	}

	//read from Record Store
	byte[] getRMS(int a) {
		try {
			return rs.getRecord(a);
		} //end try
		catch (Exception e) {
			return null;
		} //end catch
	} //getRMS method

	//write to Record Store
	void setRMS(int a, byte[] b) {
		if (b != null) {
			try {
				rs.setRecord(a, b, 0, b.length);
			} //end try
			catch (Exception e) {
			} //end catch
		} //end if
	} //end setRMS method

	//close Record Store
	void closeRMS() {
		try {
			rs.closeRecordStore();
		} //end try
		catch (Exception e) {
		} //end catch
		// Once closed, rs is null, so later reads return 0 or null.
		rs = null;
	} //end closeRMS method

} //end RMSaccess
