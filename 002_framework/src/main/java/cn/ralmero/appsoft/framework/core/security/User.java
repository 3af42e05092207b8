/*
 * Represents the logged-in user and is the object carried inside the login ticket. The
 * Externalizable form writes the string fields in a fixed order, each as one unsigned length byte
 * followed by UTF-8 bytes, with director as a boolean in the middle and the type name last.
 * readExternal must read in exactly the same order. Equality and hashing depend on id alone.
 */
package cn.ralmero.appsoft.framework.core.security;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.Principal;

public class User implements Principal, Externalizable, Cloneable {

	private static final long serialVersionUID = 1114354794469567760L;

	/**
	 * superAdmin compares this with the id, not the account, ignoring case, so ADMIN also counts.
	 */
	private static final String USER_ADMIN = "admin";
	
	private String id;

	private String account;

	private String stafferId;

	private String name ;
	
	private UserType type;
	
	private String deptId;

	private String deptName ;
	
	private String stafferTypeId;
	
	private String stafferTypeName;
	
	private String parentDeptId;

	private String parentDeptName ;
	/** 是否是部门负责人 */
	private boolean director;
	/** 拥有的员工编号 */
	private String extendIds;
	
	/**
	 * Externalizable deserialization needs this public no-argument constructor.
	 */
	public User() {}
	
	public User(String id, String name){
		this.id = id;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getStafferId() {
		return stafferId;
	}

	public void setStafferId(String stafferId) {
		this.stafferId = stafferId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserType getType() {
		return type;
	}

	public void setType(UserType type) {
		this.type = type;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentDeptId() {
		return parentDeptId;
	}

	public void setParentDeptId(String parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

	public String getParentDeptName() {
		return parentDeptName;
	}

	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}

	public boolean getDirector() {
        return director;
    }
	
	public void setDirector(boolean director) {
		this.director = director;
	}
	
	private String readString(ObjectInput in) throws IOException{
		
		// The length byte allows 0 to 255, and 0 means null, so an empty string that was written
		// reads back as null.
		byte[] data = new byte[in.readUnsignedByte()];
		if(data.length > 0){
			in.readFully(data);
			return new String(data, "UTF-8");
		}
		return null;
	}
	
	private void writeString(ObjectOutput out, String value) throws IOException{
		if(value == null){
			out.write(0);
		}else{
			byte[] data = value.getBytes("UTF-8");
			// One length byte caps each value at 255 UTF-8 bytes: a name of 100 Chinese characters
			// takes 300 bytes and fails here.
			if(data.length > 0xFF)
				throw new IOException("The length of written data is too large.");
			// write(int) stores only the low eight bits, which the check above keeps equal to the
			// length.
			out.write(data.length);
			out.write(data);
		}
	}

	public boolean superAdmin(){
		// A null id yields false, because equalsIgnoreCase returns false for a null argument.
		return USER_ADMIN.equalsIgnoreCase(id);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = readString(in);
		stafferId = readString(in);
		account = readString(in);
		name = readString(in);
		deptId = readString(in);
		deptName = readString(in);
		parentDeptId = readString(in);
		parentDeptName = readString(in);
		// director sits between parentDeptName and stafferTypeId in both methods; moving it in
		// only one method misreads every ticket.
		director = in.readBoolean();
		stafferTypeId = readString(in);
		stafferTypeName = readString(in);
		extendIds = readString(in);
		// A ticket written before the user type was added ends here, and its type stays null.
		String typeName = in.available() > 0 ? readString(in) : null;
		// An unknown name makes valueOf throw IllegalArgumentException, which fails the whole
		// read.
		type = typeName == null ? null : UserType.valueOf(typeName);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, id);
		writeString(out, stafferId);
		writeString(out, account);
		writeString(out, name);
		writeString(out, deptId);
		writeString(out, deptName);
		writeString(out, parentDeptId);
		writeString(out, parentDeptName);
		out.writeBoolean(director);
		writeString(out, stafferTypeId);
		writeString(out, stafferTypeName);
		writeString(out, extendIds);
		// A null type is written as length 0 and reads back as null.
		writeString(out, type == null ? null : type.name());
	}

	public String getStafferTypeId() {
		return stafferTypeId;
	}

	public void setStafferTypeId(String stafferTypeId) {
		this.stafferTypeId = stafferTypeId;
	}

	public String getStafferTypeName() {
		return stafferTypeName;
	}

	public void setStafferTypeName(String stafferTypeName) {
		this.stafferTypeName = stafferTypeName;
	}

	public String getExtendIds() {
		return extendIds;
	}

	public void setExtendIds(String extendIds) {
		this.extendIds = extendIds;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only the id, the name, the staffer id and the department fields are printed.
		sb.append("user_id = ").append(this.id);
		sb.append(";username=").append(this.name);
		sb.append(";staffer_id").append(this.stafferId);
		sb.append(";dept_id=").append(this.deptId);
		sb.append(";dept_name=").append(this.deptName);
		return sb.toString();
	}

	public int hashCode(){
		// Uses only id, matching equals, and both methods expect id to be set.
		return User.class.hashCode() + id.hashCode() + 101;
	}
	
	public boolean equals(Object obj){
		if(!(obj instanceof User))
			return false;
		// Two users with the same id are equal even when, for example, their department names
		// differ.
		return ((User)obj).id.equals(this.id);
	}
	
	@Override
	public Object clone(){
		// Strings and the enum value are immutable, so copying references gives an independent
		// user.
		User user = new User();
		user.id = this.id;
		user.name = this.name;
		user.account = this.account;
		user.deptId = this.deptId;
		user.deptName = this.deptName;
		user.stafferId = this.stafferId;
		user.type = this.type;
		user.parentDeptId = this.parentDeptId;
		user.parentDeptName = this.parentDeptName;
		user.director = this.director;
		user.extendIds = this.extendIds;
		user.stafferTypeId = this.stafferTypeId;
		user.stafferTypeName = this.stafferTypeName;
		return user;
	}
}
