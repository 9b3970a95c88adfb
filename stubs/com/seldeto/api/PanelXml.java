// Part of the stand-in for the native SDK (NetCore): one panel's XML side, i.e. the values it holds under
// its Get/Set labels and its smart-home areas and devices, answering the documents XmlDevice builds.
package com.seldeto.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Values are kept as the panel sends them, "TYPE,args|value", under "Second/Command/Label" paths:
 * "Host/GetNet/IP". A list command keeps its items under "Host/GetZone/L0" (one value) or
 * "Host/GetZone/L0/Name" (an item of several fields), numbered from 0 over the whole list. A value that
 * depends on a key sent in the Get (GetSendby with Cid) is kept under "Host/GetSendby[Cid=1401]/Label".
 * Smart-home areas and devices are kept as "Home/Area/N/Field" and "Home/Dev/N/Field" with plain values.
 */
final class PanelXml {

	static final String ERR_OK = "S32,0,99|00";
	static final int PAGE = 8;

	/** Wireless study type (R.array.WirelessType index) to the list its codes are kept in. */
	static final String[] WIRELESS_LISTS = { null, "GetSensor", "GetRemote", "GetSwitch" };

	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final Random m_random = new Random();
	/** What the panel did last, for the stand-in's event log: "param", "reboot" or null. */
	String lastAction;

	void put(String path, String value) {
		values.put(path, value);
	}

	/** Answers one request document; the reply is the request with its empty labels filled in. */
	byte[] handle(byte[] xml) throws Exception {
		lastAction = null;
		Document doc = parse(xml);
		Element root = doc.getDocumentElement();
		Element second = firstElement(root);
		if (second == null) {
			return serialize(doc);
		}
		Element cmd = firstElement(second);
		if (cmd == null) {
			return serialize(doc);
		}
		String sec = second.getNodeName();
		String name = cmd.getNodeName();
		if (sec.equals("Home")) {
			home(cmd, name);
		} else if (name.equals("Reset")) {
			lastAction = "reboot";
		} else if (name.equals("WlsStudy")) {
			wirelessStudy(cmd);
		} else if (name.equals("WlsSave")) {
			if (!wirelessSave(cmd)) {
				return serialize(doc);
			}
		} else if (name.equals("FskStudy")) {
			fskStudy(cmd);
		} else if (name.equals("DelWlsDev")) {
			deleteFsk(cmd);
		} else if (name.equals("OpSwitch")) {
			opSwitch(sec, cmd);
		} else if (name.equals("SetByWay")) {
			bypass(sec, cmd);
		} else if (name.equals("SwScan")) {
			switchScan();
		} else if (name.startsWith("Set")) {
			set(sec, cmd, "Get" + name.substring(3));
			lastAction = "param";
		} else if (child(cmd, "Ln") != null) {
			getList(sec, cmd, name);
		} else {
			get(sec, cmd, name);
		}
		Element err = child(cmd, "Err");
		if (err != null && text(err).length() == 0) {
			setText(err, ERR_OK);
		}
		return serialize(doc);
	}

	// ---- Get / Set of single values ----

	private void get(String sec, Element cmd, String name) {
		String keyed = keyedPath(sec, cmd, name);
		for (Element e : children(cmd)) {
			String label = e.getNodeName();
			if (label.equals("Err") || text(e).length() > 0) {
				continue;
			}
			String v = keyed == null ? null : values.get(keyed + "/" + label);
			if (v == null) {
				v = values.get(sec + "/" + name + "/" + label);
			}
			setText(e, answer(v));
		}
	}

	/** The path of the values a keyed Get asks for, when the command has keyed values and one is sent. */
	private String keyedPath(String sec, Element cmd, String name) {
		String prefix = sec + "/" + name + "[";
		for (Element e : children(cmd)) {
			String v = text(e);
			if (v.length() == 0 || e.getNodeName().equals("Offset")) {
				continue;
			}
			String path = prefix + e.getNodeName() + "=" + valueOf(v) + "]";
			for (String k : values.keySet()) {
				if (k.startsWith(path + "/")) {
					return path;
				}
			}
			for (String k : values.keySet()) {
				if (k.startsWith(prefix + e.getNodeName() + "=")) {
					return path;
				}
			}
		}
		return null;
	}

	private void set(String sec, Element cmd, String getName) {
		Element pos = child(cmd, "Pos");
		List<Element> fields = new ArrayList<Element>();
		String keyLabel = null;
		for (Element e : children(cmd)) {
			String label = e.getNodeName();
			String v = text(e);
			if (label.equals("Err") || label.equals("Pos") || (label.equals("Type") && isListMarker(v))) {
				continue;
			}
			if (keyLabel == null && isKeyLabel(sec, getName, label)) {
				keyLabel = label + "=" + valueOf(v);
				continue;
			}
			if (v.length() > 0 || pos != null) {
				fields.add(e);
			}
		}
		if (pos != null) {
			String item = item(sec + "/" + getName, intOf(text(pos)));
			boolean compound = hasChildren(item) || (!values.containsKey(item) && fields.size() > 1);
			for (Element e : fields) {
				String path = compound ? item + "/" + e.getNodeName() : item;
				values.put(path, merge(values.get(path), text(e)));
			}
			return;
		}
		String base = sec + "/" + getName + (keyLabel == null ? "" : "[" + keyLabel + "]");
		for (Element e : fields) {
			String path = base + "/" + e.getNodeName();
			String old = values.get(path);
			if (old == null && keyLabel != null) {
				old = values.get(sec + "/" + getName + "/" + e.getNodeName());
			}
			values.put(path, merge(old, text(e)));
		}
	}

	private boolean isKeyLabel(String sec, String getName, String label) {
		String prefix = sec + "/" + getName + "[" + label + "=";
		for (String k : values.keySet()) {
			if (k.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** "TYP,L|1" and "TYP,F|0" tell a list Set from a Set of the fixed fields (SetTel, SetPhone). */
	private static boolean isListMarker(String v) {
		return v.startsWith("TYP,L|") || v.startsWith("TYP,F|");
	}

	// ---- paged lists ----

	private void getList(String sec, Element cmd, String name) {
		String base = sec + "/" + name;
		List<Integer> items = items(base);
		int offset = 0;
		Element off = child(cmd, "Offset");
		if (off != null) {
			offset = Math.max(0, intOf(text(off)));
		}
		int n = Math.max(0, Math.min(PAGE, items.size() - offset));
		Element err = child(cmd, "Err");
		for (Element e : children(cmd)) {
			String label = e.getNodeName();
			if (label.equals("Total")) {
				setText(e, "S32,0,0|" + items.size());
			} else if (label.equals("Offset")) {
				setText(e, "S32,0,0|" + offset);
			} else if (label.equals("Ln")) {
				setText(e, "S32,0,0|" + n);
			} else if (!label.equals("Err") && text(e).length() == 0) {
				setText(e, answer(values.get(base + "/" + label)));
			}
		}
		Document doc = cmd.getOwnerDocument();
		for (int i = 0; i < n; i++) {
			String item = base + "/L" + items.get(offset + i);
			Element l = doc.createElement("L" + i);
			if (values.containsKey(item)) {
				setText(l, values.get(item));
			} else {
				for (Map.Entry<String, String> f : values.entrySet()) {
					if (f.getKey().startsWith(item + "/")) {
						Element fe = doc.createElement(f.getKey().substring(item.length() + 1));
						setText(fe, f.getValue());
						l.appendChild(fe);
					}
				}
			}
			cmd.insertBefore(l, err);
		}
	}

	/** The item a Pos names: the one whose Num it is (a Wi-Fi panel's switches), else item Pos. */
	private String item(String base, int pos) {
		for (Integer i : items(base)) {
			if (values.containsKey(base + "/L" + i + "/Num") && intOf(values.get(base + "/L" + i + "/Num")) == pos) {
				return base + "/L" + i;
			}
		}
		return base + "/L" + pos;
	}

	/** Item numbers of a list, ascending. */
	private List<Integer> items(String base) {
		TreeMap<Integer, Boolean> found = new TreeMap<Integer, Boolean>();
		String prefix = base + "/L";
		for (String k : values.keySet()) {
			if (!k.startsWith(prefix)) {
				continue;
			}
			String rest = k.substring(prefix.length());
			int slash = rest.indexOf('/');
			String num = slash < 0 ? rest : rest.substring(0, slash);
			if (num.length() > 0 && num.matches("\\d+")) {
				found.put(Integer.parseInt(num), Boolean.TRUE);
			}
		}
		return new ArrayList<Integer>(found.keySet());
	}

	private boolean hasChildren(String item) {
		for (String k : values.keySet()) {
			if (k.startsWith(item + "/")) {
				return true;
			}
		}
		return false;
	}

	// ---- commands that make the panel do something ----

	/** The panel listens for a wireless device and reports the code it heard (a new device's code). */
	private void wirelessStudy(Element cmd) {
		int type = 1 + m_random.nextInt(3);
		String code = newCode();
		int num = firstFree("Host/" + WIRELESS_LISTS[type]);
		fill(cmd, "Type", "TYP,NO|" + type);
		fill(cmd, "Num", "S32,1,1|" + num);
		fill(cmd, "Code", "STR,9|" + code);
	}

	/** Stores a learnt code in the list of its type; Err 01 when the code is already stored. */
	private boolean wirelessSave(Element cmd) {
		int type = intOf(text(child(cmd, "Type")));
		String code = valueOf(text(child(cmd, "Code")));
		Element err = child(cmd, "Err");
		if (type <= 0 || type >= WIRELESS_LISTS.length) {
			if (err != null) {
				setText(err, "S32,0,99|03");
			}
			return false;
		}
		for (String list : WIRELESS_LISTS) {
			if (list == null) {
				continue;
			}
			for (Integer i : items("Host/" + list)) {
				if (code.equals(valueOf(values.get("Host/" + list + "/L" + i)))) {
					if (err != null) {
						setText(err, "S32,0,99|01");
					}
					return false;
				}
			}
		}
		Element num = child(cmd, "Num");
		int n = num == null ? firstFree("Host/" + WIRELESS_LISTS[type]) : intOf(text(num));
		String path = "Host/" + WIRELESS_LISTS[type] + "/L" + n;
		values.put(path, merge(values.get(path), "STR,9|" + code));
		lastAction = "param";
		return true;
	}

	private int firstFree(String base) {
		List<Integer> items = items(base);
		for (Integer i : items) {
			String v = valueOf(values.get(base + "/L" + i));
			if (v.length() == 0 || v.equals("000000000")) {
				return i;
			}
		}
		return items.isEmpty() ? 0 : items.get(items.size() - 1) + 1;
	}

	/** Study on: a new FSK device is heard and added to GetWlsList. Study off: the study ends (status 1). */
	private void fskStudy(Element cmd) {
		boolean on = "T".equals(valueOf(text(child(cmd, "Study"))));
		if (!on) {
			fill(cmd, "Status", "S32,0,2|1");
			return;
		}
		int used = -1;
		for (Integer i : items("Host/GetWlsList")) {
			used = Math.max(used, intOf(values.get("Host/GetWlsList/L" + i + "/Num")));
		}
		int num = used + 1;
		int type = 1 + m_random.nextInt(7);
		String code = newCode();
		String item = "Host/GetWlsList/L" + num;
		values.put(item + "/Num", "S32,0,99|" + num);
		values.put(item + "/Type", "TYP,NO|" + type);
		values.put(item + "/Code", "STR,9|" + code);
		fill(cmd, "Status", "S32,0,2|0");
		fill(cmd, "Type", "TYP,NO|" + type);
		fill(cmd, "Num", "S32,0,99|" + num);
		fill(cmd, "Code", "STR,9|" + code);
		lastAction = "param";
	}

	private void deleteFsk(Element cmd) {
		int num = intOf(text(child(cmd, "Num")));
		for (Integer i : items("Host/GetWlsList")) {
			String item = "Host/GetWlsList/L" + i;
			if (intOf(values.get(item + "/Num")) == num) {
				removeKeys(item);
			}
		}
		renumber("Host/GetWlsList");
		lastAction = "param";
	}

	/** A smart switch turned on ("T") or off: its Status in GetSwitchInfo follows. */
	private void opSwitch(String sec, Element cmd) {
		int pos = intOf(text(child(cmd, "Pos")));
		int status = "T".equals(valueOf(text(child(cmd, "En")))) ? 1 : 0;
		String path = item(sec + "/GetSwitchInfo", pos) + "/Status";
		values.put(path, merge(values.get(path), "S32,0,1|" + status));
		fill(cmd, "Status", "S32,0,1|" + status);
	}

	/** A zone bypassed ("T") or back in use: bit 0x04 of its GetByWay item follows. */
	private void bypass(String sec, Element cmd) {
		int pos = intOf(text(child(cmd, "Pos")));
		String path = sec + "/GetByWay/L" + pos;
		int bits = intOf(values.get(path));
		bits = "T".equals(valueOf(text(child(cmd, "En")))) ? bits | 0x04 : bits & ~0x04;
		values.put(path, merge(values.get(path), "" + bits));
		lastAction = "param";
	}

	/** A scan for wireless switches: one switch not yet listed answers and joins SwList. */
	private void switchScan() {
		List<Integer> items = items("Host/SwList");
		int n = items.isEmpty() ? 0 : items.get(items.size() - 1) + 1;
		values.put("Host/SwList/L" + n + "/Num", "S32,0,99|" + n);
		values.put("Host/SwList/L" + n + "/Mac", String.format("MAC,17|00:1A:2B:%02X:%02X:%02X",
				m_random.nextInt(256), m_random.nextInt(256), m_random.nextInt(256)));
		lastAction = "param";
	}

	private void renumber(String base) {
		List<Integer> items = items(base);
		LinkedHashMap<String, String> moved = new LinkedHashMap<String, String>();
		for (int n = 0; n < items.size(); n++) {
			String from = base + "/L" + items.get(n);
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (e.getKey().equals(from) || e.getKey().startsWith(from + "/")) {
					moved.put(base + "/L" + n + e.getKey().substring(from.length()), e.getValue());
				}
			}
		}
		for (Integer i : items) {
			removeKeys(base + "/L" + i);
		}
		values.putAll(moved);
	}

	private String newCode() {
		return String.format("%03d%03d%03d", 1 + m_random.nextInt(255), m_random.nextInt(256), m_random.nextInt(256));
	}

	// ---- smart home (Home/...) ----

	private void home(Element cmd, String name) {
		if (name.equals("AreaList")) {
			list(cmd, "Area", new String[] { "AreaNo", "Type", "Name", "VideoCh", "Status" });
		} else if (name.equals("DevList") || name.equals("AreaDevList")) {
			list(cmd, "Dev", new String[] { "DevNo", "WlId", "Type", "Name", "Status", "AreaNo" });
		} else if (name.equals("AddArea")) {
			add(cmd, "Area", "AreaNo");
		} else if (name.equals("AddDev")) {
			add(cmd, "Dev", "DevNo");
		} else if (name.equals("AddWifiDev")) {
			Element mac = child(cmd, "Mac");
			int no = add(cmd, "Dev", "DevNo");
			if (mac != null) {
				values.put("Home/Dev/" + no + "/WlId", valueOf(text(mac)));
			}
		} else if (name.equals("DelArea")) {
			String no = valueOf(text(child(cmd, "AreaNo")));
			remove("Home/Area/" + no);
			for (String dev : numbers("Home/Dev")) {
				if (no.equals(values.get("Home/Dev/" + dev + "/AreaNo"))) {
					remove("Home/Dev/" + dev);
				}
			}
		} else if (name.equals("DelDev")) {
			remove("Home/Dev/" + valueOf(text(child(cmd, "DevNo"))));
		} else if (name.equals("CtrlDev")) {
			String no = valueOf(text(child(cmd, "DevNo")));
			Element ctrl = child(cmd, "Ctrl");
			Element onOff = child(cmd, "OnOffStatus");
			String status = null;
			if (ctrl != null) {
				String c = valueOf(text(ctrl));
				status = c.equals("OPEN") ? "1" : c.equals("CLOSE") ? "0" : "2";
			} else if (onOff != null) {
				status = valueOf(text(onOff));
			}
			if (status != null && values.containsKey("Home/Dev/" + no + "/Name")) {
				values.put("Home/Dev/" + no + "/Status", status);
			}
		} else if (name.equals("EditDev") || name.equals("EditArea")) {
			String kind = name.equals("EditDev") ? "Dev" : "Area";
			String no = valueOf(text(child(cmd, kind + "No")));
			for (Element e : children(cmd)) {
				String label = e.getNodeName();
				if (!label.equals("Err") && !label.equals(kind + "No") && text(e).length() > 0) {
					values.put("Home/" + kind + "/" + no + "/" + label, valueOf(text(e)));
				}
			}
		}
	}

	/** Answers a list in the shape the request asks for: ListN with List0.. or Total/Offset/Ln with L0... */
	private void list(Element cmd, String kind, String[] fields) {
		Document doc = cmd.getOwnerDocument();
		Element err = child(cmd, "Err");
		List<String> nos = numbers("Home/" + kind);
		boolean paged = child(cmd, "Ln") != null;
		int offset = 0;
		if (paged && child(cmd, "Offset") != null) {
			offset = Math.max(0, intOf(text(child(cmd, "Offset"))));
		}
		int n = paged ? Math.max(0, nos.size() - offset) : nos.size();
		for (Element e : children(cmd)) {
			String label = e.getNodeName();
			if (label.equals("ListN") || label.equals("Ln")) {
				setText(e, "S32,0,255|" + n);
			} else if (label.equals("Total")) {
				setText(e, "S32,0,255|" + nos.size());
			} else if (label.equals("Offset")) {
				setText(e, "S32,0,255|" + offset);
			}
		}
		for (int i = 0; i < n; i++) {
			String no = nos.get(offset + i);
			String base = "Home/" + kind + "/" + no;
			Element item = doc.createElement((paged ? "L" : "List") + i);
			LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
			row.put(fields[0], no);
			for (int f = 1; f < fields.length; f++) {
				row.put(fields[f], values.get(base + "/" + fields[f]));
			}
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (e.getKey().startsWith(base + "/")) {
					row.put(e.getKey().substring(base.length() + 1), e.getValue());
				}
			}
			for (Map.Entry<String, String> e : row.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				Element fe = doc.createElement(e.getKey());
				setText(fe, describe(e.getKey(), e.getValue()));
				item.appendChild(fe);
			}
			cmd.insertBefore(item, err);
		}
	}

	/** Adds an area or device with the next free number and answers with it. */
	private int add(Element cmd, String kind, String noLabel) {
		int next = 1;
		for (String no : numbers("Home/" + kind)) {
			next = Math.max(next, Integer.parseInt(no) + 1);
		}
		for (Element e : children(cmd)) {
			String label = e.getNodeName();
			if (label.equals("Err") || label.equals(noLabel) || label.equals("Mac")) {
				continue;
			}
			String v = text(e);
			values.put("Home/" + kind + "/" + next + "/" + label, v.length() == 0 ? "0" : valueOf(v));
			if (v.length() == 0) {
				setText(e, describe(label, "0"));
			}
		}
		Element no = child(cmd, noLabel);
		if (no != null) {
			setText(no, describe(noLabel, "" + next));
		}
		return next;
	}

	private List<String> numbers(String base) {
		TreeMap<Integer, String> found = new TreeMap<Integer, String>();
		for (String k : values.keySet()) {
			if (k.startsWith(base + "/")) {
				String rest = k.substring(base.length() + 1);
				int slash = rest.indexOf('/');
				String no = slash < 0 ? rest : rest.substring(0, slash);
				if (no.matches("\\d+")) {
					found.put(Integer.parseInt(no), no);
				}
			}
		}
		return new ArrayList<String>(found.values());
	}

	private void remove(String base) {
		removeKeys(base);
	}

	/** Removes a value and every value below it. */
	private void removeKeys(String path) {
		for (java.util.Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
			String k = it.next();
			if (k.equals(path) || k.startsWith(path + "/")) {
				it.remove();
			}
		}
	}

	/** Smart-home values are kept plain; numbers travel as S32 and text as STR. */
	private static String describe(String label, String v) {
		if (v.matches("-?\\d+") && !label.equals("WlId") && !label.equals("Name")) {
			return "S32,0,255|" + v;
		}
		return "STR," + v.length() + "|" + v;
	}

	// ---- value helpers ----

	private void fill(Element cmd, String label, String value) {
		Element e = child(cmd, label);
		if (e == null) {
			e = cmd.getOwnerDocument().createElement(label);
			cmd.insertBefore(e, child(cmd, "Err"));
		}
		setText(e, value);
	}

	/** A stored value, or the default its descriptor gives when only a descriptor is stored. */
	static String answer(String stored) {
		if (stored == null) {
			return "STR,32|";
		}
		int bar = stored.indexOf('|');
		if (bar < 0) {
			return stored + "|" + defaultValue(stored);
		}
		if (bar == stored.length() - 1) {
			return stored + defaultValue(stored.substring(0, bar));
		}
		return stored;
	}

	static String defaultValue(String descriptor) {
		String[] p = descriptor.split(",");
		String type = p[0];
		if (type.equals("S32") || type.equals("ENU")) {
			return p.length > 1 ? p[1] : "0";
		} else if (type.equals("BOL")) {
			return "F";
		} else if (type.equals("IPA")) {
			return "0.0.0.0";
		} else if (type.equals("MAC")) {
			return "00:00:00:00:00:00";
		} else if (type.equals("TYP")) {
			return "0";
		}
		return "";
	}

	/** The stored descriptor stays (its bounds and text format); the value is the one set. */
	static String merge(String stored, String incoming) {
		if (stored == null) {
			return incoming;
		}
		int bar = stored.indexOf('|');
		String head = bar < 0 ? stored : stored.substring(0, bar);
		return head + "|" + valueOf(incoming);
	}

	static String valueOf(String raw) {
		if (raw == null) {
			return "";
		}
		int bar = raw.indexOf('|');
		return bar < 0 ? raw : raw.substring(bar + 1);
	}

	static int intOf(String raw) {
		try {
			return Integer.parseInt(valueOf(raw).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- DOM helpers ----

	static Document parse(byte[] xml) throws Exception {
		int end = xml.length;
		while (end > 0 && xml[end - 1] == 0) {
			end--;
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml, 0, end));
	}

	static byte[] serialize(Document doc) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
		return out.toByteArray();
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String name) {
		for (Element e : children(parent)) {
			if (e.getNodeName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	static String text(Element e) {
		if (e == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(n.getNodeValue());
			}
		}
		return sb.toString();
	}

	static void setText(Element e, String value) {
		while (e.getFirstChild() != null) {
			e.removeChild(e.getFirstChild());
		}
		e.appendChild(e.getOwnerDocument().createTextNode(value));
	}
}
