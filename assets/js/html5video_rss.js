function detectHTML5Video(mode) {
  var bridge = window.tianTianVideo;
  if (!bridge) { return; }
  var videos = document.getElementsByTagName('video');
  for (var i = 0; i < videos.length; i++) {
    var src = videos[i].getAttribute('src');
    if (!src) {
      var sources = videos[i].getElementsByTagName('source');
      if (sources.length > 0) { src = sources[0].getAttribute('src'); }
    }
    if (src) { bridge.onVideoDetected(src, 'video'); }
  }
  var links = document.getElementsByTagName('link');
  for (var j = 0; j < links.length; j++) {
    var type = (links[j].getAttribute('type') || '').toLowerCase();
    if (links[j].getAttribute('rel') == 'alternate' && (type.indexOf('rss') >= 0 || type.indexOf('atom') >= 0)) {
      bridge.onVideoDetected(JSON.stringify({url: links[j].getAttribute('href'), title: links[j].getAttribute('title') || document.title}), 'rss');
      break;
    }
  }
  var anchors = document.getElementsByTagName('a');
  for (var k = 0; k < anchors.length; k++) {
    var text = (anchors[k].textContent || '').replace(/\s/g, '');
    if (text == '\u4e0b\u4e00\u9875' || text.toLowerCase() == 'next' || anchors[k].getAttribute('rel') == 'next') {
      bridge.onVideoDetected(anchors[k].getAttribute('href'), 'nextPage');
      break;
    }
  }
}
