package schema;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The group-wise image configuration of imageConf.json. It keeps the file's JSON whole, so
 * reading and writing it through Gson loses no key.
 */
@JsonAdapter(GroupWiseImageConf.Adapter.class)
public class GroupWiseImageConf {

	private JsonElement conf;

	static class Adapter extends TypeAdapter<GroupWiseImageConf> {
		@Override
		public void write(JsonWriter out, GroupWiseImageConf value) throws IOException {
			TypeAdapters.JSON_ELEMENT.write(out, value.conf);
		}

		@Override
		public GroupWiseImageConf read(JsonReader in) throws IOException {
			GroupWiseImageConf value = new GroupWiseImageConf();
			value.conf = TypeAdapters.JSON_ELEMENT.read(in);
			return value;
		}
	}
}
