// Stand-in for the ksoap2 library, which no registry serves: an element with
// child properties (a request's method call, or a parsed answer element).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	public final String namespace, name;
	public final ArrayList<PropertyInfo> props = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(PropertyInfo p) {
		props.add(p);
	}

	public int getPropertyCount() {
		return props.size();
	}

	// a SoapObject, or the element's text as a String
	public Object getProperty(int i) {
		return props.get(i).value;
	}
}
