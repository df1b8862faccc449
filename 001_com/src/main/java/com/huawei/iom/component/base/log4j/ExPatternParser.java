package com.huawei.iom.component.base.log4j;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Pattern parser of ExPatternLayout: the log4j conversion characters plus %T, the id of the thread
 * that logs (for example "[%T]" gives "[1]" on the main thread). Width and alignment apply as to
 * the other conversions.
 */
public class ExPatternParser extends PatternParser
{
	public ExPatternParser(String pattern)
	{
		super(pattern);
	}

	@Override
	protected void finalizeConverter(char c)
	{
		if ('T' == c)
		{
			addConverter(new ThreadIdPatternConverter(formattingInfo));
			// Drops the buffered conversion text, such as "%-5T", so it is not printed as literal
			// text next to the id.
			currentLiteral.setLength(0);
			return;
		}
		// Every other character keeps its log4j meaning.
		super.finalizeConverter(c);
	}

	/**
	 * Converts an event to the id of the current thread; log4j formats it on the logging thread.
	 */
	private static class ThreadIdPatternConverter extends PatternConverter
	{
		ThreadIdPatternConverter(FormattingInfo formattingInfo)
		{
			super(formattingInfo);
		}

		@Override
		protected String convert(LoggingEvent event)
		{
			// Reads the thread that formats, not one stored in the event. The id is therefore that
			// of the logging thread only while formatting runs on it.
			return String.valueOf(Thread.currentThread().getId());
		}
	}
}
