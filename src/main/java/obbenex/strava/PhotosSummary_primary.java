/*
 * Holds one photo record deserialized from JSON. Among its URLs, which are keyed by numeric
 * strings, it picks the one whose key parses to the largest integer; getUrl returns that URL and
 * getFilename builds a name from unique_id, each null when its input is absent.
 */
package obbenex.strava;

import androidx.annotation.Keep;

import java.util.Map;

import com.google.gson.GsonBuilder;

@Keep
public class PhotosSummary_primary
{
	public int source;
	public long id;
	public String unique_id;
	public Map<String, String> urls;

	public String toString()
	{
		GsonBuilder b = new GsonBuilder();
		b.setPrettyPrinting();
		return b.create().toJson(this);
	}

	private Map.Entry<String, String> getHighestEntry()
	{
		Map.Entry<String, String> best = null;
		if (urls != null)
		{
			int max = Integer.MIN_VALUE;
			for (Map.Entry<String, String> entry : urls.entrySet())
			{
				// A key that is not an integer makes parseInt throw and aborts the search; because
				// the comparison is strict, keys parsing to equal values keep the first one
				// iterated.
				final int value = Integer.parseInt(entry.getKey());
				if (max < value)
				{
					max = value;
					best = entry;
				}
			}
		}
		return best;

	}

	public String getFilename()
	{
		return unique_id == null ? null : unique_id + ".jpg";
	}

	public String getUrl()
	{
		Map.Entry<String, String> bestEntry = getHighestEntry();
		return bestEntry != null ? bestEntry.getValue() : null;
	}


}
