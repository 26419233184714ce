<?xml version="1.0" encoding="UTF-8"?>
<!-- Sample news feed of the stub server. pubDate is written so that text order is date order
     (the app sorts NEWS by newsdate as text). Every item names a picture on news.example. -->
<rss version="2.0" xmlns:content="http://purl.org/rss/1.0/modules/content/">
  <channel>
    <title>Series News</title>
    <link>http://news.example/</link>
    <description>News of the series (sample data)</description>
    <item>
      <title>ROUND 3: T.YAMADA leads after lap 3</title>
      <link>http://news.example/news/2025/0622-race.html</link>
      <pubDate>2025/06/22 15:10</pubDate>
      <image>http://news.example/apf/img/news1.png</image>
      <content:encoded><![CDATA[<p>Race day at COURSE G: T.YAMADA (TEAM A) leads R.ITO after three of five laps.</p>]]></content:encoded>
    </item>
    <item>
      <title>ROUND 3 qualifying: T.YAMADA takes pole</title>
      <link>http://news.example/news/2025/0621-qualifying.html</link>
      <pubDate>2025/06/21 15:30</pubDate>
      <image>http://news.example/apf/img/news2.png</image>
      <content:encoded><![CDATA[<p>T.YAMADA set the fastest lap of qualifying ahead of R.ITO and K.SATO.</p>]]></content:encoded>
    </item>
    <item>
      <title>ROUND 3 timetable published</title>
      <link>http://news.example/news/2025/0618-timetable.html</link>
      <pubDate>2025/06/18 12:00</pubDate>
      <image>http://news.example/apf/img/news3.png</image>
      <content:encoded><![CDATA[<p>The weekend starts on Friday with a test session; the race is on Sunday at 14:30.</p>]]></content:encoded>
    </item>
    <item>
      <title>TEAM C keeps its line-up for the rest of the season</title>
      <link>http://news.example/news/2025/0605-teamc.html</link>
      <pubDate>2025/06/05 10:00</pubDate>
      <image>http://news.example/apf/img/news2.png</image>
      <content:encoded><![CDATA[<p>S.KATO and M.WATANABE stay with TEAM C until the final round.</p>]]></content:encoded>
    </item>
    <item>
      <title>ROUND 2: T.YAMADA wins at COURSE A</title>
      <link>http://news.example/news/2025/0518-race.html</link>
      <pubDate>2025/05/18 16:20</pubDate>
      <image>http://news.example/apf/img/news1.png</image>
      <content:encoded><![CDATA[<p>T.YAMADA won ROUND 2 ahead of M.WATANABE and S.KATO.</p>]]></content:encoded>
    </item>
    <item>
      <title>ROUND 1: K.SATO wins the season opener</title>
      <link>http://news.example/news/2025/0406-race.html</link>
      <pubDate>2025/04/06 16:00</pubDate>
      <image>http://news.example/apf/img/news3.png</image>
      <content:encoded><![CDATA[<p>K.SATO won the opening round at COURSE S by 0.400 s ahead of T.YAMADA.</p>]]></content:encoded>
    </item>
  </channel>
</rss>
