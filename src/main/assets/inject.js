(function () {
  var container = document.getElementsByClassName('%s')[0] || document.body;
  var video = container.getElementsByTagName('video')[0];
  window.getPositionOfVideo = function () {
    if (!video) { return; }
    var r = video.getBoundingClientRect();
    Android.setPosition(Math.round(r.left), Math.round(r.top), Math.round(r.width), Math.round(r.height));
  };
  if (video) {
    var r = video.getBoundingClientRect();
    var src = video.currentSrc || video.src || '';
    video.pause();
    Android.openExoPlayer(src, '', Math.round(r.width), Math.round(r.height), Math.round(r.left), Math.round(r.top));
    video.addEventListener('play', function () { video.pause(); Android.playExoPlayer(); });
  }
})();
