/*
 * Reads the non-blank lines of data.txt on the classpath root into the static ids list when the
 * class loads, with whitespace stripped. It then splits them into consecutive groups of at most
 * 100, keyed "1", "2" and so on, and prints each key with its group size.
 */
package cn.ralmero.appsoft.jrt.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {
	
	static ArrayList<String> ids = new ArrayList<String>();
	
	public void printGroups() {
		Map<String,ArrayList<String>> groups = new HashMap<String,ArrayList<String>>();
		Integer k = 0;
		
		Map<String,ArrayList<String>> map = newTableList(ids,100,groups,k);
		// HashMap iteration order applies, so the keys need not print in numeric order.
		for(Map.Entry<String, ArrayList<String>> entry: map.entrySet()){
			System.out.print(entry.getKey()+":"+entry.getValue().size()+"\t");
		}
	}
	
	// 将list按每组num个拆分，依次以序号为key放入map
	public Map<String,ArrayList<String>> newTableList(ArrayList<String> list,int num,Map<String,ArrayList<String>> map,Integer k) {
		List<String> tempList = new ArrayList<String>();
		int size = list.size();
		List<String> newList = (List<String>) list.clone();
		// Takes the first num items; with 250 ids, the calls yield groups "1":100, "2":100 and
		// "3":50.
		for(int i = 0; i < size && i<num; i++) {
			String pd = list.get(i);
			tempList.add(pd);
		}
		if(list == null || size == 0) {
			return map;
		}else  {
			k++;
			map.put(String.valueOf(k), (ArrayList<String>) tempList);
			for(int i = 0 ; i<tempList.size(); i++) {
				String tempStr = tempList.get(i);
				boolean isContains = newList.contains(tempStr);
				if(isContains) {
					newList.remove(tempStr);
				}
			}
					
			// The recursion on the remainder ends once the remainder is empty, and k carries the
			// next key down to the next call.
			newTableList((ArrayList<String>)newList,num,map,k);
			return map;
		}
	}
	
	
	
	
	
	public static void main(String[] args) throws IOException {
		Test test = new Test();
		test.printGroups();
	}
	
	static {
		init();
	}
	
	private static void init() {
		try {
			URL url = ClassLoader.getSystemResource("");
			String fileName = url.getPath().concat("//data.txt");
			File file = new File(fileName);
			Reader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			while((line = br.readLine()) != null) {
				// Removes every whitespace character, including those inside the line.
				line = line.replaceAll("\\s", "");
				if(!line.isEmpty()) {
					ids.add(line);
				}
				
			}
			br.close();
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

}
