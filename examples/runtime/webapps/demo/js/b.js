var demoB = "b";
