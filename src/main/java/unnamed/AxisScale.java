package unnamed;

public class AxisScale 
{
	public IntRange getBounds() {
		return bounds;
	}

	public Range getRange() {
		return range;
	}

	public double getScale() {
		return scale;
	}

	private IntRange bounds;
	private Range range;
	private double scale;

	public AxisScale()
	{
		range = new Range(0.0, Double.MAX_VALUE);
		bounds = new IntRange(0, Integer.MAX_VALUE);
	}

	public AxisScale(Range range, double scale)
	{
		this.range = range;
		this.scale = scale;
		bounds = computeBounds(this.range, this.scale);
	}


	public void updateRange(Double low, Double high)
	{
		if(low != null)
			range.setMin(low.doubleValue());
		if(high != null)
			range.setMax(high.doubleValue());
		bounds = computeBounds(range, scale);
	}
	
	public void updateRange(Float low, Float high)
	{
		if(low != null)
			range.setMin(low.doubleValue());
		if(high != null)
			range.setMax(high.doubleValue());
		bounds = computeBounds(range, scale);
	}
	

	private static final String zeroScaleMessage;

	protected static IntRange computeBounds(Range r, double s)
	{
		String[] strings = Config2.getFlags();
		if(s <= 0)
		{
			Log.logger.debug(zeroScaleMessage);
			IntRange b = new IntRange(0, Integer.MAX_VALUE);
			return b;
		}
		// when flags are present, each search takes one step before its first check
		int min = 0;
		if(strings != null)
			min++;
		while(s / Math.pow(2, min) > r.getMax())  // smallest power of two that brings the scale down to the upper limit
			min++;
		int max = min;
		if(strings != null)
			max++;
		while(s / Math.pow(2, max) > r.getMin())  // smallest power of two that brings the scale down to the lower limit
			max++;
		IntRange b = new IntRange(min, max);
		return b;
	}

	// decodes the message string
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ (13 ^ mask));
			index++;
		} while (index < chars.length);
		zeroScaleMessage = new String(chars).intern();
	}
}
