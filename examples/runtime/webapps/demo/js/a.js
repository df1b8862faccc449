var demoA = "a";
