// PrivacyActivity calls these once a page has loaded, to put its company, app name and contact in.
function fill(cls, value) {
  document.querySelectorAll('.' + cls).forEach(function (e) { e.textContent = value; });
}
function setCompany(name) { fill('company', name); }
function textModify(name) { fill('app', name); }
function setQQ(contact) { fill('qq', contact); }
