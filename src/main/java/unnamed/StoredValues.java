/*
 * Provides List and Map views over protobuf messages that are stored in SharedPreferences as
 * Base64 text. Each instance loads its whole key lazily on first use and keeps it in memory. It
 * rewrites the full string after each mutating call. Both views share decode, which turns one
 * Base64 field back into a message through the given ProtoParser, or gives null.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import com.appbrain.c.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

final class StoredValues {

	/**
	 * Stores one Base64 message per line; NO_WRAP keeps each encoding free of newlines. Elements
	 * must be ProtoMessage, since save casts each one.
	 */
	static final class PersistentList implements List {

		private final ProtoParser codec;
		/**
		 * The list is null until load runs. Later calls reuse the in-memory copy, so writes to the
		 * same preference key made elsewhere are not seen.
		 */
		private List list;
		private final String prefKey;

		PersistentList(String prefKey, ProtoParser codec) {
			this.prefKey = prefKey;
			this.codec = codec;
		}

		private void load() {
			if (list != null) {
				return;
			}
			list = new ArrayList();
			SdkState.instance.ensureReady();
			SharedPreferences prefs = j.a().c();
			// A missing or empty value splits into one empty string, which decode skips, so the
			// list starts empty. Lines that fail to parse are dropped.
			for (String line : prefs.getString(prefKey, "").split("\n")) {
				ProtoMessage message = (ProtoMessage) decode(codec, line);
				if (message != null) {
					list.add(message);
				}
			}
		}

		private void save() {
			StringBuilder sb = new StringBuilder();
			for (ProtoMessage message : (List<ProtoMessage>) list) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(Base64.encodeToString(message.toByteArray(),
								Base64.NO_WRAP));
			}
			SdkState.instance.ensureReady();
			SharedPreferences prefs = j.a().c();
			prefs.edit().putString(prefKey, sb.toString()).apply();
		}

		@Override
		public final void add(int index, Object element) {
			ProtoMessage item = (ProtoMessage) element;
			load();
			list.add(index, item);
			save();
		}

		@Override
		public final boolean add(Object element) {
			ProtoMessage item = (ProtoMessage) element;
			load();
			boolean added = list.add(item);
			save();
			return added;
		}

		/**
		 * The bulk adds save only when the list changed; adding an empty collection, for example,
		 * writes nothing.
		 */
		@Override
		public final boolean addAll(int location, Collection collection) {
			load();
			boolean changed = list.addAll(location, collection);
			if (changed) {
				save();
			}
			return changed;
		}

		@Override
		public final boolean addAll(Collection collection) {
			load();
			boolean changed = list.addAll(collection);
			if (changed) {
				save();
			}
			return changed;
		}

		@Override
		public final void clear() {
			load();
			list.clear();
			save();
		}

		@Override
		public final boolean contains(Object object) {
			load();
			return list.contains(object);
		}

		@Override
		public final boolean containsAll(Collection collection) {
			load();
			return list.containsAll(collection);
		}

		@Override
		public final Object get(int index) {
			load();
			return (ProtoMessage) list.get(index);
		}

		@Override
		public final int indexOf(Object object) {
			load();
			return list.indexOf(object);
		}

		@Override
		public final boolean isEmpty() {
			load();
			return list.isEmpty();
		}

		@Override
		public final Iterator iterator() {
			load();
			return list.iterator();
		}

		@Override
		public final int lastIndexOf(Object object) {
			load();
			return list.lastIndexOf(object);
		}

		@Override
		public final ListIterator listIterator() {
			load();
			return list.listIterator();
		}

		@Override
		public final ListIterator listIterator(int index) {
			load();
			return list.listIterator(index);
		}

		@Override
		public final Object remove(int index) {
			load();
			ProtoMessage removed = (ProtoMessage) list.remove(index);
			save();
			return removed;
		}

		/**
		 * Saves only when something was removed, and removeAll and retainAll do the same.
		 */
		@Override
		public final boolean remove(Object object) {
			load();
			if (list.remove(object)) {
				save();
				return true;
			}
			return false;
		}

		@Override
		public final boolean removeAll(Collection collection) {
			load();
			if (list.removeAll(collection)) {
				save();
				return true;
			}
			return false;
		}

		@Override
		public final boolean retainAll(Collection collection) {
			load();
			if (list.retainAll(collection)) {
				save();
				return true;
			}
			return false;
		}

		@Override
		public final Object set(int index, Object element) {
			ProtoMessage item = (ProtoMessage) element;
			load();
			ProtoMessage previous = (ProtoMessage) list.set(index, item);
			save();
			return previous;
		}

		@Override
		public final int size() {
			load();
			return list.size();
		}

		@Override
		public final List subList(int start, int end) {
			load();
			return list.subList(start, end);
		}

		@Override
		public final Object[] toArray() {
			load();
			return list.toArray();
		}

		@Override
		public final Object[] toArray(Object[] array) {
			load();
			return list.toArray(array);
		}

	}

	/**
	 * Stores one "key Base64" pair per line. Because the key ends at the first space, a key reads
	 * back only if it is non-empty and holds no space or newline.
	 */
	static final class PersistentMap implements Map {

		private final ProtoParser codec;
		private Map map;
		private final String prefKey;

		PersistentMap(String prefKey, ProtoParser codec) {
			this.prefKey = prefKey;
			this.codec = codec;
		}

		private void load() {
			if (map != null) {
				return;
			}
			map = new HashMap();
			SdkState.instance.ensureReady();
			SharedPreferences prefs = j.a().c();
			// Lines with no space, with an empty key or with an unparsable value are skipped.
			for (String line : prefs.getString(prefKey, "").split("\n")) {
				String[] values = line.split(" ", 2);
				if (values.length == 2) {
					String key = values[0];
					ProtoMessage message = (ProtoMessage) decode(codec, values[1]);
					if (key.length() > 0 && message != null) {
						map.put(values[0], message);
					}
				}
			}
		}

		private void save() {
			StringBuilder sb = new StringBuilder();
			for (Object obj : map.entrySet()) {
				Entry e = (Entry) obj;
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append((String) e.getKey());
				sb.append(" ");
				sb.append(Base64.encodeToString(((ProtoMessage) e
						.getValue()).toByteArray(), Base64.NO_WRAP));
			}
			SdkState.instance.ensureReady();
			SharedPreferences prefs = j.a().c();
			prefs.edit().putString(prefKey, sb.toString()).apply();
		}

		@Override
		public final void clear() {
			load();
			map.clear();
			save();
		}

		@Override
		public final boolean containsKey(Object key) {
			load();
			return map.containsKey(key);
		}

		@Override
		public final boolean containsValue(Object value) {
			load();
			return map.containsValue(value);
		}

		/**
		 * entrySet, keySet and values are views on the in-memory map; changes made through them
		 * reach SharedPreferences only on the next put, putAll, remove or clear.
		 */
		@Override
		public final Set entrySet() {
			load();
			return map.entrySet();
		}

		@Override
		public final Object get(Object key) {
			load();
			return (ProtoMessage) map.get(key);
		}

		@Override
		public final boolean isEmpty() {
			load();
			return map.isEmpty();
		}

		@Override
		public final Set keySet() {
			load();
			return map.keySet();
		}

		@Override
		public final Object put(Object key, Object value) {
			String s = (String) key;
			ProtoMessage message = (ProtoMessage) value;
			load();
			ProtoMessage previous = (ProtoMessage) map.put(s, message);
			save();
			return previous;
		}

		@Override
		public final void putAll(Map other) {
			load();
			map.putAll(other);
			save();
		}

		@Override
		public final Object remove(Object key) {
			load();
			ProtoMessage removed = (ProtoMessage) map.remove(key);
			save();
			return removed;
		}

		@Override
		public final int size() {
			load();
			return map.size();
		}

		@Override
		public final Collection values() {
			load();
			return map.values();
		}

	}

	/**
	 * Blank strings give null without parsing, and any exception from Base64 decoding or parsing
	 * also gives null, so callers only need to test for null.
	 */
	private static Object decode(ProtoParser codec, String value) {
		if (value.trim().isEmpty()) {
			return null;
		}
		try {
			return codec.parse(Base64.decode(value,
							Base64.NO_WRAP));
		} catch (Exception e) {
			return null;
		}
	}

}
